/*
 * Creates a RequestParamsBuilder either from a single key and value or from a map of parameters.
 */
package com.vivo.wallet.pay.plugin.network;

import java.util.Map;

public interface ParamsBuilderFactory {

    RequestParamsBuilder createBuilder(String key, String value);

    RequestParamsBuilder createBuilderFromMap(Map<String, String> params);
}
