/*
 * Single callback reporting a task code's result and whether it is a batch item.
 */
package app.api;

public interface Notifier {
    void notifyResult(boolean batchItem, String taskCode);
}
