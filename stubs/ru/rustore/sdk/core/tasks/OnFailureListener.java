// Stand-in for the RuStore SDK's failure listener (the RuStore pay SDK is served by no registry here).
package ru.rustore.sdk.core.tasks;

public interface OnFailureListener {
    void onFailure(Throwable throwable);
}
