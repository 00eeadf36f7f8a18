/*
 * Bottom sheet that shows a titled single-choice list built from a SelectDialogConfig. The
 * constructor inflates the layout and fills the title. It then hands the config's items and
 * selected index to an OptionAdapter, whose callback is bound to this dialog. All setup happens in
 * the constructor, so the sheet is ready once built.
 */
package app.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.OptionAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.elvoza.puddingvoice.R;

import dialogs.SelectDialogConfig;

public final class BottomSheetSelectDialog extends BottomSheetDialog {
    public final SelectDialogConfig config;

    public BottomSheetSelectDialog(Context context, SelectDialogConfig config) {
        super(context, R.style.BottomSheetSelectTheme);
        this.config = config;

        // 1. 绑定布局
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_bottom_sheet_select, null);
        setContentView(view);

        // 2. 初始化控件
        final TextView tvTitle = view.findViewById(R.id.tv_sheet_title);
        final RecyclerView rvOptions = view.findViewById(R.id.rv_sheet_options);

        // 3. 设置标题
        tvTitle.setText(config.title);

        // 4. 初始化选项列表
        rvOptions.setLayoutManager(new LinearLayoutManager(context));
        rvOptions.setAdapter(new OptionAdapter(config.items, config.selectedIndex, new IndexTextCallback(0, this)));

        final Window window = getWindow();
        // Without a window only the transparent-background step below is skipped; the title and
        // list are already set.
        if(window == null){
            return;
        }

        final View bottomSheet = window.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            // Clears the Material sheet container's background so that only the inflated layout's
            // own background is visible.
            bottomSheet.setBackgroundResource(android.R.color.transparent);
        }
    }
}
