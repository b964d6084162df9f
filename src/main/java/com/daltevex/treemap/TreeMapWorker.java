package com.daltevex.treemap;

import java.awt.geom.Rectangle2D;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * One layout pass of a tree map model. The algorithms get it to see whether it was cancelled, and
 * the renderers to stop painting when it was.
 */
public class TreeMapWorker extends FutureTask<Object> {

    public TreeMapWorker(TreeMapModel<?> model, Rectangle2D bounds) {
        this(new LayoutPass(model, bounds));
    }

    private TreeMapWorker(LayoutPass pass) {
        super(pass);
        pass.worker = this;
    }

    private static class LayoutPass implements Callable<Object> {
        private final TreeMapModel<?> model;
        private final Rectangle2D bounds;
        private TreeMapWorker worker;

        LayoutPass(TreeMapModel<?> model, Rectangle2D bounds) {
            this.model = model;
            this.bounds = bounds;
        }

        public Object call() {
            model.layout(bounds, worker);
            return bounds;
        }
    }
}
