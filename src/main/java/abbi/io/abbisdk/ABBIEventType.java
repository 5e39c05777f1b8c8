package abbi.io.abbisdk;

/**
 * Kinds of external event handed to ViewTransitionTracker.sendGoalEvent / sendBillingOrGoalEvent.
 */
public enum ABBIEventType {
    IN_APP_BILLING(0),
    GOAL(1);

    private final int value;

    ABBIEventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
