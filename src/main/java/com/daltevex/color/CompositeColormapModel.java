/*
 * Joins several colormaps into one flat list of color models, in the order added, so composite
 * index i walks through each source in turn.
 */
package com.daltevex.color;

import java.util.ArrayList;
import java.util.List;

/**
 * A color map composed of other color maps.
 */
public class CompositeColormapModel extends AbstractColormapModel {

  private final List<ColorModel> colorModels = new ArrayList<>();

  public CompositeColormapModel(ColormapModel... colormapModels) {
    for (ColormapModel colormapModel : colormapModels) {
      addColormapModel(colormapModel);
    }
  }

  public void addColormapModel(ColormapModel colormapModel) {
    // Models are read once here, so the composite keeps what each source held at the time it was
    // added.
    for (int i = 0; i < colormapModel.getColorCount(); i++) {
      final ColorModel colorModel = colormapModel.getColorModel(i);
      colorModels.add(colorModel);
    }
  }

  @Override
  public int getColorCount() {
    return colorModels.size();
  }

  @Override
  public ColorModel getColorModel(int i) {
    return colorModels.get(i);
  }
}
