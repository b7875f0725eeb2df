/*
 * Holds the hot spot ID given at construction and, when executed, hands it to a QtvrListener's
 * hotSpotActivated callback.
 */
package com.talrabex.insight.client.media;

public class HotSpotActivatedEvent extends QuickTimeCallBackEvent {

    int hotSpotID;

    public HotSpotActivatedEvent(int hotSpotID) {
        this.hotSpotID = hotSpotID;
    }

    /**
     * Passes the stored ID unchanged; a null listener throws NullPointerException.
     */
    public void execute(QtvrListener listener) {
        listener.hotSpotActivated(hotSpotID);
    }

    public String toString() {
        return "HotSpotActivatedEvent, hotSpotID: " + hotSpotID;
    }

}
