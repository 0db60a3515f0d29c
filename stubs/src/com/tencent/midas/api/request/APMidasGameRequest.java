/*
 * Stand-in for the billing SDK's request to recharge game currency (saveValue).
 */
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
}
