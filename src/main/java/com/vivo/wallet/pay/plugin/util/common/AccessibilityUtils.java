/*
 * Helpers that shape how a screen reader reads and clicks views. Most install an
 * AccessibilityDelegateCompat that rewrites node info when it is built: class name, clickability,
 * actions, and state or content descriptions joined from fixed phrases. Others post delayed
 * accessibility events or announcements. isTalkbackTurnOn combines two detections, the
 * AccessibilityManager with a spoken-feedback service check, and the secure settings flag with
 * TalkBack in the enabled-services list. Every click listener installed here acts only when it
 * returns true. A view holds one delegate, so a later delegate-setting call on the same view
 * replaces the earlier one.
 */
package com.vivo.wallet.pay.plugin.util.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;


public class AccessibilityUtils {

  private static final String TAG = "AccessibilityUtils";

  /**
   * Phrase fragments joined with COMMA into the content and state descriptions built below.
   */
  private static final String NOT_SELECT = "未选中";
  private static final String HAS_SELECT = "已选中";
  public static final String COMMA = ",";
  private static final String RADIO_BUTTON = "单选按钮";
  private static final String CAN_SELECT = "点按两次即可选中";

  /**
   * Switch phrases used by getSwitchBtnContentDesc, setSwitchStatusTalkback and
   * announceSwitchResult.
   */
  private static final String SWITCH_DESC = "开关";
  private static final String SWITCH_HAS_OPENED = "已开启";
  private static final String SWITCH_HAS_CLOSED = "已关闭";
  private static final String SWITCH_CLOSE = "关闭";
  private static final String SWITCH_OPEN = "开启";
  private static final String CAN_SWITCH = "点按两次即可";

  /**
   * Intent action and category that isScreenReaderActive uses to find installed spoken-feedback
   * services.
   */
  private static final String SCREEN_READER_INTENT_ACTION =
          "android.accessibilityservice.AccessibilityService";
  private static final String SCREEN_READER_INTENT_CATEGORY =
          "android.accessibilityservice.category.FEEDBACK_SPOKEN";


  public static void clearViewAccessibilityActionClick(final View view) {
    clearViewAccessibilityActionClick(view, AccessibilityActionCompat.ACTION_CLICK);
  }

  /**
   * The replacing delegate strips the given action, reports the node as not clickable and gives it
   * the generic View class name in place of the widget's own.
   */
  public static void clearViewAccessibilityActionClick(final View view, final AccessibilityActionCompat actionCompat) {
    if (view == null) {
      return;
    }
    ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
      @Override
      public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.removeAction(actionCompat);
        info.setClickable(false);
        info.setClassName(View.class.getName());
      }
    });
  }

  /**
   * delayMillis is unboxed for postDelayed, so it must not be null.
   */
  public static void sendAccessibilityEvent(final View view, final int eventType,
                                            Long delayMillis) {
    if (view == null) {
      return;
    }
    final int viewEventType = eventType;
    view.postDelayed(new Runnable() {
      @Override
      public void run() {
        view.sendAccessibilityEvent(viewEventType);
      }
    }, delayMillis);
  }

  /**
   * 开关按钮TalkBack设置备注信息
   */
  public static String getSwitchBtnContentDesc(boolean switchStatus) {
    // True gives "开启,开关,点按两次即可关闭" and false gives "关闭,开关,点按两次即可开启"; the trailing word names the
    // action a double tap would perform.
    return (switchStatus ? SWITCH_OPEN : SWITCH_CLOSE) + COMMA + SWITCH_DESC + COMMA + CAN_SWITCH
            + (switchStatus ? SWITCH_CLOSE : SWITCH_OPEN);
  }

  /**
   * 动态设置开启关闭按钮状态提示
   */
  public static void setSwitchStatusTalkback(final View titleView,
                                             final String titleViewContentDesc, final View mOpen,
                                             final View switchView) {
    // titleView and switchView are required; mOpen is optional and only controls whether a click
    // listener is installed.
    if (titleView == null || switchView == null) {
      return;
    }
    titleView.setContentDescription(TextUtils.isEmpty(titleViewContentDesc) ? "" :
            titleViewContentDesc);

    ViewCompat.setAccessibilityDelegate(titleView,
            new AccessibilityDelegateCompat() {
              @Override
              public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // switchView is read each time node info is built, so enabled and checked state
                // stay current without calling again; the state description is set only when
                // switchView is Checkable.
                info.setSelected(false);

                //强制认为是android.widget.Switch
                info.setClassName(Switch.class.getName());

                //设置btn是否可用
                info.setEnabled(switchView.isEnabled());

                //通过isChecked() 设置开启和关闭
                if (switchView instanceof Checkable) {
                  info.setStateDescription(((Checkable) switchView).isChecked() ? SWITCH_HAS_OPENED :
                          SWITCH_HAS_CLOSED);
                }
              }
            });

    // The listener replaces any click listener on titleView. A title click forwards to mOpen only
    // while the screen reader is detected, mOpen is enabled and ClickUtils.isFastDoubleClick
    // returns false, and it does nothing otherwise.
    if (mOpen != null) {
      //手动触发onClick事件
      titleView.setOnClickListener(new View.OnClickListener() {

        @Override

        public void onClick(View view) {

          if (isTalkbackTurnOn(titleView.getContext()) && mOpen.isEnabled()) {

            if (!ClickUtils.isFastDoubleClick()) {
              mOpen.performClick();
            }
          }

        }

      });
    }

  }

  public static void setSwitchStatusTalkback(View container, String contentDesc,
                                             View clickPerformView) {
    // The same view serves as both the click target and the source of enabled and checked state.
    setSwitchStatusTalkback(container, contentDesc, clickPerformView, clickPerformView);
  }

  /**
   * 取消当前焦点
   */
  public static void resetSwitchTalkback(View view) {
    // Clears focus at once, then getAccessibilityViewHoverFocus sends a hover-enter event 100 ms
    // later.
    if (view == null) {
      return;
    }
    view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
    AccessibilityUtils.getAccessibilityViewHoverFocus(view);
  }

  /**
   * 获取当前焦点
   */
  public static void getAccessibilityViewFocus(View view) {
    if (view == null) {
      return;
    }
    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
  }

  /**
   * 延迟发送hover进入事件
   */
  public static void getAccessibilityViewHoverFocus(final View view) {
    if (view == null) {
      return;
    }
    view.postDelayed(new Runnable() {
      @Override
      public void run() {
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
      }
    }, 100);
  }

  /**
   * 清除talkback焦点
   */

  public static void clearAccessibilityFocus(View view) {
    if (view == null) {
      return;
    }
    view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);

  }


  /**
   * 通过 RadioButton实现talkback  类似单选按钮
   */
  public static void setViewSelectStatusContentDesc(final View titleView,
                                                    final String titleViewContentDesc,
                                                    final RadioButton mOpen) {
    if (titleView == null || mOpen == null) {
      return;
    }
    // Uses the overload with isNeedClickAction false, so the click action is removed from the
    // node.
    setViewSelectStatusContentDesc(titleView, titleViewContentDesc, mOpen, false);
  }

  /**
   * The description is rebuilt from mOpen on every node build. With text "A", a checked button
   * reads "已选中,A,单选按钮," with an empty trailing hint, and an unchecked one reads
   * "未选中,A,单选按钮,点按两次即可选中". A null text leaves the middle part empty.
   */
  public static void setViewSelectStatusContentDesc(final View titleView,
                                                    final String titleViewContentDesc,
                                                    final RadioButton mOpen, final boolean isNeedClickAction) {
    if (titleView == null || mOpen == null) {
      return;
    }

    ViewCompat.setAccessibilityDelegate(titleView,
            new AccessibilityDelegateCompat() {
              @Override
              public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                //清除元素本身默认都有的一个点击事件的标签
                if (!isNeedClickAction) {
                  info.removeAction(AccessibilityActionCompat.ACTION_CLICK);
                }

                // The node is reported as not clickable even when isNeedClickAction keeps the
                // click action.
                info.setClickable(false);
                info.setClassName(View.class.getName());
                String clickHit = mOpen.isChecked() ? "" : CAN_SELECT;
                info.setContentDescription((mOpen.isChecked() ? HAS_SELECT : NOT_SELECT) + COMMA +
                        (titleViewContentDesc != null ? titleViewContentDesc : "")
                        + COMMA + RADIO_BUTTON + COMMA + clickHit);
              }
            });

  }

  /**
   * 手动触发talkback view点击
   */
  public static void setButtonItemContentDesc(View item, final View mEdit, final boolean mIsEdit) {
    // mEdit gets the generic View class name. item either exposes a click action or is marked
    // disabled, depending on mIsEdit. mIsEdit is captured at call time, so a change of edit mode
    // needs another call.
    if (item == null || mEdit == null) {
      return;
    }
    //防止点击元素需要遍历
    AccessibilityUtils.removeTalkbackListBroadcast(mEdit);
    ViewCompat.setAccessibilityDelegate(item,
            new AccessibilityDelegateCompat() {
              @Override
              public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (mIsEdit) {
                  info.addAction(AccessibilityActionCompat.ACTION_CLICK);
                } else {
                  info.setEnabled(false);
                }
              }
            });

    //手动触发onClick事件
    item.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {

        // Clicks forward to mEdit only while the screen reader is detected, mEdit is enabled and
        // mIsEdit is true.
        if (isTalkbackTurnOn(item.getContext())) {
          if (mEdit.isEnabled() && mIsEdit) {
            mEdit.performClick();
          }
        }

      }

    });

  }

  /**
   * 清除Button followview的遍历行为
   *  去除talkback遍历按钮
   */
  public static void setEditInputClearBtnDes(View view) {
    if (view == null) {
      return;
    }
    // The fixed "清除" label, together with the Button class name and a non-clickable node, makes
    // the view read as a labelled button.
    view.setContentDescription("清除");
    ViewCompat.setAccessibilityDelegate(view,
            new AccessibilityDelegateCompat() {
              @Override
              public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClickable(false);
                info.setClassName(Button.class.getName());//强制修改身份为Button

              }
            });
  }

  /**
   * 移除elementList遍历
   */
  public static void removeTalkbackListBroadcast(View item) {
    // Reports the view with the generic View class name through setViewTalkbackType.
    setViewTalkbackType(item, View.class.getName());
  }


  /**
   * 设置talkback识别的控件类型
   */
  public static void setViewTalkbackType(View item, final CharSequence enableType) {
    final CharSequence className = enableType;
    // A null view or class name leaves the current delegate untouched.
    if (item == null || className == null) {
      return;
    }
    ViewCompat.setAccessibilityDelegate(item, new AccessibilityDelegateCompat() {
      @Override
      public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(className);
      }
    });

  }

  /**
   * 设置talkback为标题
   */
  public static void setTalkbackTitleType(View textTitle) {
    // Only on API 28 and later with a non-null view; otherwise nothing happens.
    if (Build.VERSION.SDK_INT >= 28 && textTitle != null) {
      ViewCompat.setAccessibilityHeading(textTitle, true);
    }
  }

  /**
   * RadioButton设置为单选按钮
   */
  public static void setRadioButtonContentDesc(final RadioButton mRadiobox) {
    if (mRadiobox == null) {
      return;
    }
    ViewCompat.setAccessibilityDelegate(mRadiobox,
            new AccessibilityDelegateCompat() {
              @Override
              public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityActionCompat.ACTION_CLICK);
                // State and description are read from isChecked on every node build, giving
                // "单选按钮," when checked and "单选按钮,点按两次即可选中" when unchecked.
                info.setStateDescription(mRadiobox.isChecked() ? HAS_SELECT : NOT_SELECT);

                info.setClickable(false);
                info.setClassName(View.class.getName());
                String clickHit = mRadiobox.isChecked() ? "" : CAN_SELECT;
                info.setContentDescription(RADIO_BUTTON + COMMA + clickHit);
              }
            });

  }

  /**
   * 设置复选框talkback提示
   */
  public static void setCheckBoxContentDesc(CheckBox checkBox, final boolean hasSelect) {
    // hasSelect is fixed at call time and never read back from the checkbox, so the method must be
    // called again after each change; the view's own state description is set only on API 30 and
    // later.
    if (checkBox == null) {
      return;
    }
    if (Build.VERSION.SDK_INT >= 30) {
      checkBox.setStateDescription(hasSelect ? HAS_SELECT : NOT_SELECT);
    }

    ViewCompat.setAccessibilityDelegate(checkBox,
            new AccessibilityDelegateCompat() {
              @Override
              public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityActionCompat.ACTION_CLICK);
                info.setClickable(false);
                info.setClassName(View.class.getName());
                info.setContentDescription(RADIO_BUTTON + COMMA + (hasSelect ? "" : CAN_SELECT));
              }
            });
  }


  /**
   * 中断无障碍反馈
   */
  public static void interruptAccessibility(Context context) {
    // Interrupts feedback only when a screen reader is detected; otherwise the manager is never
    // fetched.
    if (!isTalkbackTurnOn(context)) {
      return;
    }
    AccessibilityManager accessibilityManager =
            (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    accessibilityManager.interrupt();
  }

  public static void announceAccessibilityDelayed(final View view, final String info) {
    // Uses a default delay of 100 ms.
    announceAccessibilityDelayed(view, info, 100L);
  }

  public static void announceAccessibilityDelayed(final View view, final String info,
                                                  final Long delayMillis) {
    // delayMillis is unboxed for postDelayed, so it must not be null.
    if (view == null) {
      return;
    }
    view.postDelayed(new Runnable() {
      @Override
      public void run() {
        view.announceForAccessibility(info);
      }
    }, delayMillis);
  }

  public static void announceSwitchResult(final View view, final boolean hasSwitch) {
    // Announces "已开启" or "已关闭" after the default 100 ms delay.
    String info = hasSwitch ? SWITCH_HAS_OPENED : SWITCH_HAS_CLOSED;
    announceAccessibilityDelayed(view, info);
  }

  /**
   * 判定无障碍模式和TalkBack是否开启
   */
  public static boolean isTalkbackTurnOn(Context ctx) {
    if (ctx == null) {
      return false;
    }
    boolean isTurnOn;

    // The settings-based check runs only when the manager-based check returns false.
    isTurnOn = isAccessibilityEnabled(ctx) ? true : getTalkBackState(ctx);

    return isTurnOn;
  }

  /**
   * Both the manager's enabled flag and an active spoken-feedback service are required; any
   * exception gives false.
   */
  public static boolean isAccessibilityEnabled(Context context) {
    try {
      AccessibilityManager manager =
              (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
      boolean enabled = manager.isEnabled();
      boolean screenReaderActive = isScreenReaderActive(context);
      return enabled && screenReaderActive;
    } catch (Exception e) {
      PLog.e(TAG, "isAccessibilityEnable error,", e);
      return false;
    }
  }

  public static boolean getTalkBackState(Context context) {
    try {
      // The setting must be exactly 1, and the TalkBack component must appear among the enabled
      // services; any exception gives false.
      int accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(),
              Settings.Secure.ACCESSIBILITY_ENABLED, 0);
      boolean accessibilityEnabledFlag = accessibilityEnabled == 1;
      boolean talkbackEnabledFlag = getEnabledServicesFromSettings(context).contains(
              new ComponentName("com.google.android.marvin.talkback",
                      "com.google.android.marvin.talkback.TalkBackService"));

      return accessibilityEnabledFlag && talkbackEnabledFlag;
    } catch (Exception e) {
      PLog.e(TAG, "getTalkBackState error,", e);
      return false;
    }
  }

  /**
   * Splits the colon-separated setting into component names and skips entries that
   * unflattenFromString cannot parse. A null setting gives an empty set. For example, "a/.B:c/d.E"
   * yields a/a.B and c/d.E.
   */
  public static Set<ComponentName> getEnabledServicesFromSettings(Context context) {
    String settingValue = Settings.Secure.getString(context.getApplicationContext()
            .getContentResolver(), "enabled_accessibility_services");
    if (settingValue == null) {
      return Collections.emptySet();
    }
    Set<ComponentName> enabledServices = new HashSet();
    TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');

    colonSplitter.setString(settingValue);
    for (Iterator iterator = colonSplitter.iterator(); iterator.hasNext(); ) {
      String componentNameString = (String) iterator.next();
      ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);

      if (enabledService != null) {
        enabledServices.add(enabledService);
      }
    }
    return enabledServices;
  }

  private static boolean isScreenReaderActive(Context context) {
    boolean isRunning = false;
    Intent screenReaderIntent = new Intent();
    screenReaderIntent.setAction(SCREEN_READER_INTENT_ACTION);
    screenReaderIntent.addCategory(SCREEN_READER_INTENT_CATEGORY);

    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> screenReaders =
            pm.queryIntentServices(screenReaderIntent, 0);

    // With no matching service installed the method returns false without checking either the
    // settings or the running services.
    if (screenReaders != null && screenReaders.size() > 0) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        for (ResolveInfo info : screenReaders) {
          // The non-short-circuit | still calls the settings check for every service after a
          // match; the result is true if any one matches.
          isRunning = isRunning
                  | isAccessibilitySettingsOn(context, info.serviceInfo.packageName + "/"
                  + info.serviceInfo.name);
        }
        return isRunning;
      }
      // Before API 26 a running service only has to share the reader's package name to count.
      ArrayList<String> runningServices = new ArrayList<>();
      for (ActivityManager.RunningServiceInfo service :
              ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
        runningServices.add(service.service.getPackageName());
      }

      for (ResolveInfo info : screenReaders) {
        if (runningServices.contains(info.serviceInfo.packageName)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Each entry of the enabled-services setting is compared, ignoring case, with the full
   * "package/class" string, so an entry must use the same written form to match.
   */
  private static boolean isAccessibilitySettingsOn(Context mContext,
                                                   String accessibilityName) {
    TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
    String settingValue = Settings.Secure.getString(mContext.getApplicationContext()
            .getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
    if (settingValue != null) {
      mStringColonSplitter.setString(settingValue);
      while (mStringColonSplitter.hasNext()) {
        String accessibilityService = mStringColonSplitter.next();
        if (accessibilityService.equalsIgnoreCase(accessibilityName)) {
          return true;
        }
      }
    }
    return false;
  }

  public static void handleEditTextError(final Context context, final View ivEdit,
                                         final TextView tvError) {
    if (ivEdit == null || tvError == null) {
      return;
    }
    if (!ContextUtils.isContextValid(context)) {
      return;
    }
    String errorDesc;
    // A null text is treated as empty, and an empty error leaves ivEdit's existing description
    // unchanged.
    if (tvError.getText() != null) {
      errorDesc = tvError.getText().toString();
    } else {
      errorDesc = "";
    }
    if (!TextUtils.isEmpty(errorDesc)) {
      ivEdit.setContentDescription(errorDesc);
    }
    // The runnable passed with 400L checks the context again when it runs, because the context may
    // have become invalid since the first check.
    ThreadPool.executeOnMain(new Runnable() {
      @Override
      public void run() {
        if (!ContextUtils.isContextValid(context)) {
          return;
        }
        ViewCompat.setAccessibilityDelegate(ivEdit,
                new AccessibilityDelegateCompat() {
                  @Override
                  public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.removeAction(AccessibilityActionCompat.ACTION_CLICK);
                    info.removeAction(AccessibilityActionCompat.ACTION_LONG_CLICK);
                    info.setClickable(false);
                    info.setClassName(View.class.getName());
                  }
                });
        // After the delegate strips click and long-click, a delayed hover-enter event is sent on
        // ivEdit.
        AccessibilityUtils.getAccessibilityViewHoverFocus(ivEdit);
      }
    }, 400L);
  }
}
