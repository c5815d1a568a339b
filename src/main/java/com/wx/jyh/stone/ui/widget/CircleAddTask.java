/*
 * Adds one circle at the view's centre, with radius 0 and full alpha, to the view's circle list
 * and redraws. When the list was empty before this add, it also sends message 0 to the view's
 * handler to start the animation loop.
 */
package com.wx.jyh.stone.ui.widget;

class CircleAddTask implements Runnable {
    CircleAddTask(CircleAnimateView view) {
        this.view = view;
    }
    final CircleAnimateView view;
    @Override
    public void run() {
        CircleAnimateView.Circle circle = view.new Circle();
        circle.radius = 0;
        circle.alpha = CircleAnimateView.MAX_ALPHA;
        // With radius 0 this stroke width starts at 0f.
        circle.strokeWidth = circle.radius / 4f;
        circle.x = view.getWidth() / 2;
        circle.y = view.getHeight() / 2;
        circle.paint = view.createPaint(circle.alpha, circle.strokeWidth);

        if (view.circles.size() == 0) {
            view.needsStart = true;
        }
        view.circles.add(circle);

        view.invalidate();

        if (view.needsStart) {
            view.handler.sendEmptyMessage(0);
        }
    }
}
