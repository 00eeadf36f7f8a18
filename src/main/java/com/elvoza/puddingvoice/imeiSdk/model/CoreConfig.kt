/*
 * Mutable holder for an engine type, a model type, a model directory and extra model parameters,
 * each with a default value.
 */
package com.elvoza.puddingvoice.imeiSdk.model

import java.util.HashMap

class CoreConfig {

    /**
     * 引擎类型
     */
    var coreType: Int = -1

    /**
     * 模型类型
     */
    var modelType: Int = 1

    /**
     * 模型文件目录
     */
    var modelDir: String = ""

    /**
     * 模型扩展参数
     */
    var modelParams: Map<String, Any> = HashMap()
}
