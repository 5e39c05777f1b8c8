package abbi.io.abbisdk;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * A math expression over numbers: + - * / %, comparisons (== = != &lt;&gt; &lt; &lt;= &gt; &gt;=),
 * && || ! and parentheses, with TRUE and FALSE. A comparison or logical operator gives 1 or 0, and
 * any non-zero number counts as true.
 */
public class MathExpression {
    private final String expression;
    private int pos;

    public MathExpression(String expression) {
        this.expression = expression;
    }

    /**
     * @throws ArithmeticException (or NumberFormatException) when the expression doesn't parse
     */
    public BigDecimal eval() {
        pos = 0;
        BigDecimal result = parseOr();
        skipSpaces();
        if (pos < expression.length()) {
            throw new ArithmeticException("Unexpected '" + expression.charAt(pos) + "' at " + pos + " in " + expression);
        }
        return result;
    }

    private static BigDecimal bool(boolean value) {
        return value ? BigDecimal.ONE : BigDecimal.ZERO;
    }

    private static boolean isTrue(BigDecimal value) {
        return value.signum() != 0;
    }

    private void skipSpaces() {
        while (pos < expression.length() && Character.isWhitespace(expression.charAt(pos))) {
            pos++;
        }
    }

    private boolean take(String token) {
        skipSpaces();
        if (expression.startsWith(token, pos)) {
            pos += token.length();
            return true;
        }
        return false;
    }

    private BigDecimal parseOr() {
        BigDecimal left = parseAnd();
        while (take("||")) {
            BigDecimal right = parseAnd();
            left = bool(isTrue(left) || isTrue(right));
        }
        return left;
    }

    private BigDecimal parseAnd() {
        BigDecimal left = parseComparison();
        while (take("&&")) {
            BigDecimal right = parseComparison();
            left = bool(isTrue(left) && isTrue(right));
        }
        return left;
    }

    private BigDecimal parseComparison() {
        BigDecimal left = parseAdditive();
        if (take("==") || take("=")) {
            return bool(left.compareTo(parseAdditive()) == 0);
        } else if (take("!=") || take("<>")) {
            return bool(left.compareTo(parseAdditive()) != 0);
        } else if (take("<=")) {
            return bool(left.compareTo(parseAdditive()) <= 0);
        } else if (take(">=")) {
            return bool(left.compareTo(parseAdditive()) >= 0);
        } else if (take("<")) {
            return bool(left.compareTo(parseAdditive()) < 0);
        } else if (take(">")) {
            return bool(left.compareTo(parseAdditive()) > 0);
        }
        return left;
    }

    private BigDecimal parseAdditive() {
        BigDecimal left = parseTerm();
        while (true) {
            if (take("+")) {
                left = left.add(parseTerm());
            } else if (take("-")) {
                left = left.subtract(parseTerm());
            } else {
                return left;
            }
        }
    }

    private BigDecimal parseTerm() {
        BigDecimal left = parseUnary();
        while (true) {
            if (take("*")) {
                left = left.multiply(parseUnary());
            } else if (take("/")) {
                left = left.divide(parseUnary(), MathContext.DECIMAL64);
            } else if (take("%")) {
                left = left.remainder(parseUnary());
            } else {
                return left;
            }
        }
    }

    private BigDecimal parseUnary() {
        if (take("-")) {
            return parseUnary().negate();
        } else if (take("+")) {
            return parseUnary();
        } else if (take("!")) {
            return bool(!isTrue(parseUnary()));
        }
        return parsePrimary();
    }

    private BigDecimal parsePrimary() {
        if (take("(")) {
            BigDecimal value = parseOr();
            if (!take(")")) {
                throw new ArithmeticException("Missing ')' in " + expression);
            }
            return value;
        } else if (take("TRUE")) {
            return BigDecimal.ONE;
        } else if (take("FALSE")) {
            return BigDecimal.ZERO;
        }
        int start = pos;
        while (pos < expression.length() && (Character.isDigit(expression.charAt(pos)) || expression.charAt(pos) == '.')) {
            pos++;
        }
        if (start == pos) {
            throw new ArithmeticException("Expected a number at " + pos + " in " + expression);
        }
        return new BigDecimal(expression.substring(start, pos));
    }
}
