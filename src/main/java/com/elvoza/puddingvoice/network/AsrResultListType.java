/*
 * Captures the generic type RspMsg<List<? extends AsrResultBean>> for Gson, because a plain class
 * literal loses type arguments at runtime.
 */
package com.elvoza.puddingvoice.network;

import com.google.gson.reflect.TypeToken;
import com.elvoza.puddingvoice.bean.AsrResultBean;
import com.elvoza.puddingvoice.bean.RspMsg;

import java.util.List;

public final class AsrResultListType extends TypeToken<RspMsg<List<? extends AsrResultBean>>> {
}
