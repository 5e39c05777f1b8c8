package abbi.io.abbisdk;

import android.util.Log;

public class ExpressionEvaluator {

    /**
     * Returns "true" or "false" as text. Empty input gives "true". A result below 1 after
     * truncation to an int gives "false", and so does any parse or eval error: "0.9" truncates to
     * 0 and gives "false", while "1.5" truncates to 1 and gives "true".
     */
    public static synchronized String evaluate(String expression) {

        String ret = "true";
        try {
            if (expression.isEmpty()) {
                Logger.verbose("Expression is empty, return true");
                return "true";
            }

            try {

                MathExpression mathExpression = new MathExpression(expression);
                final int res = mathExpression.eval().toBigInteger().intValue();

                if (res < 1) {
                    ret = "false";
                }
                Logger.log("JS Eval Result : [exp : [" + expression + " , res : " + ret + "]", ExpressionEvaluator.class.getName(), Log.INFO);
            } catch (Exception e) {
                ret = "false";
                Logger.log("Failed to evalJS : " + e.getLocalizedMessage(), ExpressionEvaluator.class.getName(), Log.DEBUG);
            } finally {
                // This return inside finally overrides anything thrown in the inner try. Only a
                // null expression, which throws at isEmpty(), reaches the outer catch, and that
                // path yields "true".
                return "" + ret;
            }
        } catch (Exception e) {
            Logger.logException(e);
            Logger.log("===ERR evalJS " + expression + " , " + e.getLocalizedMessage(), ExpressionEvaluator.class.getName());
            ret = "true";
        }
        return ret;
    }

    public interface ResultCallback {
        void onResult(String result);
    }

    /**
     * Applies the same rules as evaluate(), but delivers the result through the callback on the
     * calling thread. Both methods lock on the class, so they never run at the same time.
     */
    public static synchronized void evaluateAsync(String expression, ResultCallback callback) {

        String ret = "true";
        try {
            if (expression.isEmpty()) {
                Logger.verbose("Expression is empty, return true");
                callback.onResult(ret);
                return;
            }

            try {

                MathExpression mathExpression = new MathExpression(expression);
                final int res = mathExpression.eval().toBigInteger().intValue();

                if (res < 1) {
                    ret = "false";
                }
                Logger.log("JS Eval Result : [exp : [" + expression + " , res : " + ret + "]", ExpressionEvaluator.class.getName(), Log.INFO);
            } catch (Exception e) {
                ret = "false";
                Logger.log("Failed to evalJS : " + e.getLocalizedMessage(), ExpressionEvaluator.class.getName(), Log.DEBUG);
            } finally {
                callback.onResult("" + ret);
            }
        } catch (Exception e) {
            Logger.logException(e);
            Logger.log("===ERR evalJS " + expression + " , " + e.getLocalizedMessage(), ExpressionEvaluator.class.getName());
            callback.onResult("true");
        }
    }
}
