/*
 * Receives the result of locating an element inside a WebView for one ElementLocateTask. When the
 * element is not found it broadcasts a promotion-destroyed event. When it is found it wraps the
 * rectangle in an ElementHighlight, attaches it to the task's step handler and passes the step to
 * the promotion loader, with the decider as listener.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.bl.promotions.ABPromotionLoader;

class ElementLocateCallback implements ElementRectScript.ElementCallback {
    final ElementLocateTask task;

    ElementLocateCallback(ElementLocateTask task) {
        this.task = task;
    }

    @Override
    public void onElementNotFound() {
        Logger.debug("Couldn't find element.");
        BroadcastHub.getInstance().broadcast("walkme.sdk.PROMOTION_DESTROYED", null);
    }

    @Override
    public void onElementFound(int x, int y, int width, int height) {
        // The coordinates arrive already converted to window pixels by ElementRectCallback.
        final ElementHighlight targetView = new ElementHighlight(task.activity, task.webView, x, y, width, height);
        task.stepHandler.setTargetView(targetView);
        ABPromotionLoader.loadPromotionIfPossible(task.activity, task.pojo, task.owner.promotion, task.stepHandler, task.owner);
    }
}
