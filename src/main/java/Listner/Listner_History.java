/*
 * Callback that receives the history entry whose row was long-pressed in Adapter_History.
 */
package Listner;

import Model.Model_History;

public interface Listner_History {
    public void onHistoryItemLongClick(Model_History model_history);
}
