package com.tallatia.data.models;

import java.util.List;

 /**
 * A batched query callback has onBatchQueried method
 */
public interface BatchedQueryCallback {
    /**
     * @param clientMessages The list of messages queried
     */
    public void onBatchQueried(List<SMSMessage> clientMessages);
}
