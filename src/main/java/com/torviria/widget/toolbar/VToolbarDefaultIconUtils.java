/*
 * Resolves an icon type and rom version to a drawable resource id. The constructor fills the
 * inherited defaultIconMaps table through putDefaultIconInfos. get() returns a lazily created
 * shared instance. getDefaultIconInfos first calls ensureMergOs, which can add system-provided
 * drawables for types 3907, 3909 and 3908 once per process. It then picks the entry whose version
 * matches exactly, or else the highest version registered for that type, or else 0.
 */
package com.torviria.widget.toolbar;

import android.content.Context;

import com.torviria.core.utils.ScreenUtils;

import com.torviria.core.utils.ResUtils;

/**
 * 默认icon的工具类，可以通过type获取图标
 */
public class VToolbarDefaultIconUtils extends VToolbarDefaultIconBaseUtils implements VToolBarDefaultIcon {

    /**
     * volatile makes the double-checked locking in get() publish a fully constructed instance.
     */
    private volatile static VToolbarDefaultIconUtils instance = null;
    /**
     * Read and written through get(), not this, so the flag tracks the shared instance even when
     * ensureMergOs runs on another instance.
     */
    private boolean hasAddMergOsIcon = false;
    public VToolbarDefaultIconUtils(){
        putDefaultIconInfos(3907, 14f, R.drawable.torviria_vtoolbar_icon_edit_rom13_5);
        putDefaultIconInfos(3909, 14f, R.drawable.torviria_toolbar_icon_back_rom13_5);
        putDefaultIconInfos(3908, 14f, R.drawable.torviria_vtoolbar_icon_add_rom13_5);
        putDefaultIconInfos(3857, 14f, R.drawable.torviria_vtoolbar_icon_edit_rom13_5);
        putDefaultIconInfos(3859, 14f, R.drawable.torviria_toolbar_icon_back_rom13_5);
        putDefaultIconInfos(3874, 14f, R.drawable.torviria_vtoolbar_icon_add_rom13_5);
        putDefaultIconInfos(3856, 13.5f, R.drawable.torviria_vtoolbar_icon_save_rom13_5);
        putDefaultIconInfos(3858, 13.5f, R.drawable.torviria_vtoolbar_icon_menu_rom13_5);
        putDefaultIconInfos(3860, 13.5f, R.drawable.torviria_vtoolbar_icon_share_rom13_5);
        putDefaultIconInfos(3861, 13.5f, R.drawable.torviria_vtoolbar_icon_more_rom13_5);
        putDefaultIconInfos(3862, 13.5f, R.drawable.torviria_vtoolbar_icon_timer_rom13_5);
        putDefaultIconInfos(3863, 13.5f, R.drawable.torviria_vtoolbar_icon_unlock_rom13_5);
        putDefaultIconInfos(3864, 13.5f, R.drawable.torviria_vtoolbar_icon_contact_rom13_5);
        putDefaultIconInfos(3865, 13.5f, R.drawable.torviria_vtoolbar_icon_list_rom13_5);
        putDefaultIconInfos(3866, 13.5f, R.drawable.torviria_vtoolbar_icon_sort_rom13_5);
        putDefaultIconInfos(3867, 13.5f, R.drawable.torviria_vtoolbar_icon_scan_rom13_5);
        putDefaultIconInfos(3868, 13.5f, R.drawable.torviria_vtoolbar_icon_delete_rom13_5);
        putDefaultIconInfos(3869, 13.5f, R.drawable.torviria_vtoolbar_icon_previous_rom13_5);
        putDefaultIconInfos(3870, 13.5f, R.drawable.torviria_vtoolbar_icon_next_rom13_5);
        putDefaultIconInfos(3871, 13.5f, R.drawable.torviria_vtoolbar_icon_settings_rom13_5);
        putDefaultIconInfos(3872, 13.5f, R.drawable.torviria_vtoolbar_icon_video_rom13_5);
        putDefaultIconInfos(3873, 13.5f, R.drawable.torviria_vtoolbar_icon_search_rom13_5);
        putDefaultIconInfos(3875, 13.5f, R.drawable.torviria_vtoolbar_icon_complete_rom13_5);
        putDefaultIconInfos(3876, 13.5f, R.drawable.torviria_vtoolbar_icon_message_rom13_5);
        putDefaultIconInfos(3877, 13.5f, R.drawable.torviria_vtoolbar_icon_option_rom13_5);
        putDefaultIconInfos(3878, 13.5f, R.drawable.torviria_vtoolbar_icon_choose_rom13_5);
        putDefaultIconInfos(3879, 13.5f, R.drawable.torviria_vtoolbar_icon_email_rom13_5);
        putDefaultIconInfos(3880, 13.5f, R.drawable.torviria_vtoolbar_icon_voice_rom13_5);
        putDefaultIconInfos(3881, 13.5f, R.drawable.torviria_vtoolbar_icon_adjust_font_rom13_5);
        putDefaultIconInfos(3884, 13.5f, R.drawable.torviria_vtoolbar_icon_camera_rom13_5);
        putDefaultIconInfos(3885, 13.5f, R.drawable.torviria_vtoolbar_icon_convert_doc_rom13_5);
        putDefaultIconInfos(3886, 13.5f, R.drawable.torviria_vtoolbar_icon_delivery_rom13_5);
        putDefaultIconInfos(3887, 13.5f, R.drawable.torviria_vtoolbar_icon_details_rom13_5);
        putDefaultIconInfos(3888, 13.5f, R.drawable.torviria_vtoolbar_icon_export_rom13_5);
        putDefaultIconInfos(3889, 13.5f, R.drawable.torviria_vtoolbar_icon_filter_rom13_5);
        putDefaultIconInfos(3890, 13.5f, R.drawable.torviria_vtoolbar_icon_fun_description_rom13_5);
        putDefaultIconInfos(3891, 13.5f, R.drawable.torviria_vtoolbar_icon_game_data_rom13_5);
        putDefaultIconInfos(3892, 13.5f, R.drawable.torviria_vtoolbar_icon_help_rom13_5);
        putDefaultIconInfos(3893, 13.5f, R.drawable.torviria_vtoolbar_icon_history_rom13_5);
        putDefaultIconInfos(3894, 13.5f, R.drawable.torviria_vtoolbar_icon_home_rom13_5);
        putDefaultIconInfos(3895, 13.5f, R.drawable.torviria_vtoolbar_icon_label_rom13_5);
        putDefaultIconInfos(3896, 13.5f, R.drawable.torviria_vtoolbar_icon_like_rom13_5);
        putDefaultIconInfos(3897, 13.5f, R.drawable.torviria_vtoolbar_icon_listen_off_rom13_5);
        putDefaultIconInfos(3898, 13.5f, R.drawable.torviria_vtoolbar_icon_listen_on_rom13_5);
        putDefaultIconInfos(3899, 13.5f, R.drawable.torviria_vtoolbar_icon_music_recognizer_rom13_5);
        putDefaultIconInfos(3900, 13.5f, R.drawable.torviria_vtoolbar_icon_palace_grid_rom13_5);
        putDefaultIconInfos(3901, 13.5f, R.drawable.torviria_vtoolbar_icon_picture_rom13_5);
        putDefaultIconInfos(3902, 13.5f, R.drawable.torviria_vtoolbar_icon_projection_screen_rom13_5);
        putDefaultIconInfos(3903, 13.5f, R.drawable.torviria_vtoolbar_icon_scan_card_rom13_5);
        putDefaultIconInfos(3904, 13.5f, R.drawable.torviria_vtoolbar_icon_schedule_rom13_5);
        putDefaultIconInfos(3905, 13.5f, R.drawable.torviria_vtoolbar_icon_shop_cart_rom13_5);
        putDefaultIconInfos(3906, 13.5f, R.drawable.torviria_vtoolbar_icon_traffic_switch_rom13_5);
        putDefaultIconInfos(3910, 13.5f, R.drawable.torviria_vtoolbar_icon_ring_bell_rom13_5);
        putDefaultIconInfos(3913, 13.5f, R.drawable.torviria_vtoolbar_icon_close_x_rom13_5);
        putDefaultIconInfos(3920, 13.5f, R.drawable.torviria_vtoolbar_icon_columns_rom13_5);
        // Registering 3923 only at 14f means a 13.5 lookup falls back to this entry, because it is
        // the highest version available for that type.
        putDefaultIconInfos(3923, 14f, R.drawable.torviria_toolbar_icon_store_rom16_0);
        // 这些type没有对应的icon，需要传回一个0
        putDefaultIconInfos(3882, 13.5f, 0);
        putDefaultIconInfos(3883, 13.5f, 0);
        putDefaultIconInfos(3921, 13.5f, 0);
        putDefaultIconInfos(3922, 13.5f, 0);
        putDefaultIconInfos(3911, 13.5f, 0);
        putDefaultIconInfos(3912, 13.5f, 0);
    }

    /**
     * The flag is set before the version check, so only the first call decides. If the first call
     * passes 14f, it returns early and a later call with 13.5f still adds nothing.
     */
    private synchronized  void ensureMergOs(Context context,float romversion){
        if(get().hasAddMergOsIcon){
            return;
        }
        get().hasAddMergOsIcon=true;
        if(romversion> 13.5f){
            return;
        }
        // Looks up named drawables from another package. An invalid id falls back to the bundled
        // icon for the same type.
        int editIcon = ScreenUtils.getIdentifier(context, "vigour_btn_title_create_center_internet_light", "drawable", "vivo");
        int backIcon = ScreenUtils.getIdentifier(context, "vigour_btn_title_back_center_internet_light", "drawable", "vivo");
        int addIcon = ScreenUtils.getIdentifier(context, "vigour_btn_title_new_center_internet_light", "drawable", "vivo");
        // 资源无效时使用默认icon
        if(!ResUtils.isValidResId(editIcon)){
            editIcon= R.drawable.torviria_vtoolbar_icon_edit_rom13_5;
        }
        if(!ResUtils.isValidResId(backIcon)){
            backIcon= R.drawable.torviria_toolbar_icon_back_rom13_5;
        }
        if(!ResUtils.isValidResId(addIcon)){
            addIcon= R.drawable.torviria_vtoolbar_icon_add_rom13_5;
        }
        get().putDefaultIconInfos(3907, romversion, editIcon);
        get().putDefaultIconInfos(3909, romversion, backIcon);
        get().putDefaultIconInfos(3908, romversion, addIcon);
    }

    /**
     * Double-checked locking means the lock is taken only while the instance is still null.
     */
    public static VToolbarDefaultIconUtils get(){
        if(instance==null){
            synchronized (VToolbarDefaultIconUtils.class) {
                if (instance == null) {
                    instance = new VToolbarDefaultIconUtils();
                }
            }
        }
        return instance;
    }

    public int getDefaultIconInfos(int iconType,Context context,float romversion) {
        ensureMergOs(context, romversion);
        VToolbarDefaultIconInfo matchRomversion = null;
        VToolbarDefaultIconInfo tempRomversion = null;//临时适合romversion值
        for(VToolbarDefaultIconInfo temp :defaultIconMaps.values()){
            // A type matches on either its icon type or its resource id. Passing an icon type of 0
            // therefore matches the entries registered with resource id 0.
            if(iconType==temp.getIconType()||iconType==temp.getIconResId()){
                // Example: type 3856 requested at 14f has no exact entry, so the 13.5f entry
                // becomes the fallback and its save icon is returned.
                if(temp.getRomversion()==romversion){//匹配Romversion值
                    matchRomversion = temp;
                    break;
                }else if(tempRomversion==null||temp.getRomversion()>=tempRomversion.getRomversion()){
                    tempRomversion = temp;
                }
            }
        }
        if(matchRomversion!=null){
            return matchRomversion.getIconResId();
        }else if(tempRomversion!=null){
            return tempRomversion.getIconResId();
        }else{
            // 0 is returned for a type with no entry. Types registered with resource id 0, such as
            // 3882, also yield 0 through the branches above.
            return 0;
        }
    }
}
