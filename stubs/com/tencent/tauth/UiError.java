// Stand-in for the QQ sign-in SDK's UiError: the error a sign-in request reports.
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
