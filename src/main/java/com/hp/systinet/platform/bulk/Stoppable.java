package com.hp.systinet.platform.bulk;

/**
 * Lets a running bulk loop ask whether it may continue; false means a stop was requested.
 */
public interface Stoppable {
    /**
     * gets if this bulk operation is running and can continue
     * @return running
     */
    boolean isRunning();    
}
