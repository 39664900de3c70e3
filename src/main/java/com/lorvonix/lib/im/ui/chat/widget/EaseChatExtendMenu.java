/*
 * Shows a grid of chat extension menu entries built from a MenuDataSource. setExtMenuDataSource
 * converts each loaded MessageMenuItem into a ChatMenuItemModel in the shared itemModels list, and
 * the adapter attached by the public init() reads that same list by position. Nothing is drawn
 * until init() has attached the adapter, and reloads notify it to rebind. Each cell is a
 * ChatMenuItem showing a local drawable or an icon loaded from a URL. A click passes the cell's
 * model to the registered MenuItemClickListener.
 */
package com.lorvonix.lib.im.ui.chat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvonix.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.LifecycleUtils;
import com.lorvonix.lib.im.ui.chat.inputpanel.MenuDataSource;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageMenu;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageMenuItem;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.loader.ImageLoader;
import com.lorvonix.lib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class EaseChatExtendMenu extends GridView {

    protected Context context;
    private MenuItemClickListener listener;
    /**
     * The adapter's getModel reads this field directly, so any change here shows up after the
     * adapter is notified.
     */
    private List<ChatMenuItemModel> itemModels = new ArrayList<ChatMenuItemModel>();

    public EaseChatExtendMenu(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public EaseChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EaseChatExtendMenu(Context context) {
        super(context);
        init(context, null);
    }

    public void setExtMenuDataSource(MenuDataSource dataSource) {
        // A null menu or an empty item list keeps the current entries. Otherwise the list is
        // cleared and rebuilt, skipping items while the context is no longer active, which can
        // leave the grid empty.
        dataSource.load(new MenuDataSource.Callback() {
            @Override
            public void onLoaded(MessageMenu menu) {
                if (itemModels != null && menu != null && !CollectionUtil.isEmpty(menu.getMenuItems())) {
                    itemModels.clear();
                    for (MessageMenuItem messageMenuItem : menu.getMenuItems()) {
                        if (LifecycleUtils.isActive(getContext())) {
                            addMenuItems(messageMenuItem);
                        }
                    }
                    deferNotifyDataSetChanged();
                    // Besides deferNotifyDataSetChanged, the adapter is notified directly so the
                    // grid rebinds its cells from the rebuilt list.
                    if (getAdapter() instanceof ItemAdapter) {
                        ((ItemAdapter) getAdapter()).notifyDataSetChanged();
                    }
                }

            }
        });
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        // Column count comes from the XML attribute and defaults to 4; the TypedArray is recycled
        // before use of the value.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.EaseChatExtendMenu);
        int numColumns = t.getInt(R.styleable.EaseChatExtendMenu_numColumns, 4);
        t.recycle();

        setNumColumns(numColumns);
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        setGravity(Gravity.CENTER_VERTICAL);

        // 8 dp is converted to pixels for the row gap.
        setVerticalSpacing(DensityUtil.dip2px(context, 8));
    }

    /**
     * This public overload differs from the private init(Context, AttributeSet) run by the
     * constructors. It must be called after construction, because without it the grid has no
     * adapter and shows nothing.
     */
    public void init() {
        setAdapter(new ItemAdapter(context, itemModels));
    }

    public void setOnMenuClickListener(MenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null item is ignored. Items are appended with no duplicate check, so adding the same item
     * twice gives two cells.
     */
    public void addMenuItems(MessageMenuItem menuItem) {
        if (menuItem != null) {
            ChatMenuItemModel model = new ChatMenuItemModel();
            model.name = menuItem.getTitle();
            model.image = menuItem.getIconDrawableRes();
            model.id = menuItem.getId();
            model.iconUrl = menuItem.getIconUrl();
            model.jumpUrl = menuItem.getJumpUrl();
            itemModels.add(model);
        }
    }


    public void setVisible(boolean isExtendMenuShow) {
        // The call does nothing if the view is already in the requested state. An INVISIBLE view
        // counts as not visible, so setVisible(false) leaves it INVISIBLE, while setVisible(true)
        // makes it VISIBLE.
        if (isExtendMenuShow == isVisible()) {
            return;
        }
        setVisibility(isExtendMenuShow ? VISIBLE : View.GONE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    private class ItemAdapter extends ArrayAdapter {

        private Context context;

        public ItemAdapter(Context context, List<ChatMenuItemModel> objects) {
            super(context, 1, objects);
            this.context = context;
        }

        public ChatMenuItemModel getModel(int id) {
            return itemModels.get(id);
        }

        @Override
        public Object getItem(int position) {
            return getModel(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, and every field is rebound below so a reused cell never
            // keeps the previous entry's image or text.
            if (convertView == null) {
                convertView = new ChatMenuItem(context);
            }
            ChatMenuItem item = (ChatMenuItem) convertView;
            // With no icon URL the local drawable is shown. Otherwise the URL is loaded and the
            // same drawable serves as placeholder and error image.
            if (TextUtils.isEmpty(getModel(position).iconUrl)) {
                item.setImage(getModel(position).image);
            } else {
                item.setImageUrl(getModel(position).iconUrl, getModel(position).image);
            }
            item.setText(getModel(position).name);

            // The click handler is replaced on each bind. The model and listener are read at click
            // time, so a listener set after binding still receives clicks.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatMenuItemModel model = getModel(position);
                    if (model != null && listener != null) listener.onClick(model);
                }
            });
            return convertView;
        }
    }

    class ChatMenuItem extends LinearLayout {
        private ImageView imageView;
        private TextView textView;

        public ChatMenuItem(Context context, AttributeSet attrs, int defStyle) {
            this(context, attrs);
        }

        public ChatMenuItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context, attrs);
        }

        public ChatMenuItem(Context context) {
            super(context);
            init(context, null);
        }

        private void init(Context context, AttributeSet attrs) {
            LayoutInflater.from(context).inflate(R.layout.ease_chat_menu_item, this);
            imageView = (ImageView) findViewById(R.id.image);
            textView = (TextView) findViewById(R.id.text);
        }

        public void setImage(int resid) {
            imageView.setImageResource(resid);
        }

        public void setImageUrl(String imageUrl, int errorResId) {
            ImageLoader.with(getContext())
                    .load(imageUrl)
                    .placeHolder(errorResId)
                    .errorPlaceHolder(errorResId)
                    .into(imageView);
        }

        public void setText(int resid) {
            textView.setText(resid);
        }

        public void setText(CharSequence text) {
            textView.setText(text);
        }
    }

    /**
     * Fields are copied from MessageMenuItem in addMenuItems. image is a drawable resource id used
     * directly or as the fallback for iconUrl.
     */
    public class ChatMenuItemModel {
        public int image;
        public String iconUrl;
        public CharSequence name;
        public int id;
        public String jumpUrl;
    }

    public interface MenuItemClickListener {
        void onClick(ChatMenuItemModel model);
    }
}
