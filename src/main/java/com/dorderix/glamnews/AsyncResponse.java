/*
 * Callback that receives a finished fetch's reply and its address.
 */
package com.dorderix.glamnews;

public interface AsyncResponse {

    void processFinish(String output, String address);

}
