package abbi.io.abbisdk;

import android.widget.Toast;

/**
 * Posted to the main thread by ShakeTrigger.startVariableTest: evaluates the expression of the
 * expression variables test mode and shows its result.
 */
class VariableTestTask implements Runnable {
    final ShakeTrigger shakeTrigger;

    VariableTestTask(ShakeTrigger shakeTrigger) {
        this.shakeTrigger = shakeTrigger;
    }

    @Override
    public void run() {
        String expression = PromotionManager.getInstance().getExpressionTestMode();
        String result = ExpressionEvaluator.evaluate(expression);
        Logger.info("variables test. expression: %s. result: %s", expression, result);
        Toast.makeText(AppContext.getContext(), expression + " = " + result, Toast.LENGTH_LONG).show();
    }
}
