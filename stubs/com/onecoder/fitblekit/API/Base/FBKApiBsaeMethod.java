// Stand-in for the armband vendor's SDK: the base class of the API objects that callbacks are
// handed back.
package com.onecoder.fitblekit.API.Base;

public class FBKApiBsaeMethod {
}
