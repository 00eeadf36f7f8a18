/*
 * Maps an engine core type number to a cursor keyboard type number.
 */
package com.elvoza.puddingvoice.imeiSdk.core;

/**
 * @desc: 不同引擎和KeyBoardType映射的工具类
 * 避免搞的太乱
 */
public final class CoreEngineUtilKtKt {
    //请保持该方法顺序和kotlin的顺序一致，否则影响光标映射
    public static final int mapCoreTypeToCursorKeyboardType(int coreType) {
      // Example: core types 0 and 1 give 1, 2 gives 2, 6 gives 3, 3 to 5 give 4, and any other
      // value, such as 7 or -1, gives 0.
      if(coreType == 0
              ||coreType == 1
      ){
          return 1;
      }else  if(coreType == 2  ){
          return 2;
      }else  if(coreType == 6  ){
          return 3;
      }else  if(coreType == 3 ||
              coreType == 4
              ||coreType == 5
      ){
          return 4;
      }else
          return 0;
    }

}
