// Stand-in for the RuStore SDK's success listener (the RuStore pay SDK is served by no registry here).
package ru.rustore.sdk.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
