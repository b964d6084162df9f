/*
 * Loads every feature of a shapefile's first feature type into memory when constructed and serves
 * the features as table rows, with one column per schema attribute. Names, classes and values all
 * address attributes by position, so column i means attribute i of the schema. main shows the
 * model in a scrolling JTable inside a frame.
 */
package com.daltevex.data.table;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.feature.FeatureIterator;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class ShapefileTableModel extends AbstractTableModel {

    private SimpleFeatureType featureType;
    private List<SimpleFeature> features;

    public ShapefileTableModel(URL url) throws IOException {
        ShapefileDataStore dataStore = new ShapefileDataStore(url);

        // Only the first type name is used; a store that reports none fails here with an array
        // index exception.
        String typeName = dataStore.getTypeNames()[0];
        SimpleFeatureSource featureSource = dataStore.getFeatureSource(typeName);
        SimpleFeatureCollection collection = featureSource.getFeatures();
        this.featureType = collection.getSchema();

        // Features are copied into a list so getValueAt can reach any row by index without
        // reopening the collection.
        features = new ArrayList<SimpleFeature>();
        FeatureIterator iterator = collection.features();
        while (iterator.hasNext()) {
            SimpleFeature feature = (SimpleFeature) iterator.next();
            features.add(feature);
        }
        iterator.close();
    }

    @Override
    public String getColumnName(int column) {
        return featureType.getDescriptor(column).getName().toString();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // The attribute's bound Java class lets the table choose a renderer and an editor for the
        // column.
        return featureType.getType(column).getBinding();
    }

    public int getRowCount() {
        return features.size();
    }

    public int getColumnCount() {
        return featureType.getAttributeCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        SimpleFeature feature = features.get(rowIndex);
        return feature.getAttribute(columnIndex);
    }

    /**
     * Shows the attributes of a shapefile in a table.
     * @param args command line args
     */
    public static void main(String[] args) {
        try {
            // If opening or reading the file fails, the error is printed and no frame is created.
            ShapefileTableModel tableModel = new ShapefileTableModel(new URL(
                    "file:/Users/user/data/treemap/cshapes.shp"));
            JFrame frame = new JFrame();
            JScrollPane jScrollPane = new JScrollPane(new JTable(tableModel));
            frame.getContentPane().add(jScrollPane);
            frame.setSize(800, 600);
            frame.setVisible(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
