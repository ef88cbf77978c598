// Stand-in for the RuStore pay SDK's UserAuthorizationStatus (the RuStore pay SDK is served by no registry here).
package ru.rustore.sdk.pay.model;

public enum UserAuthorizationStatus {
    AUTHORIZED,
    UNAUTHORIZED
}
