/*
 * Groups integer resource identifiers into nested constant holders, one per resource kind, so code
 * can refer to attributes, colors, dimensions, drawables, views, layouts, strings and styles by
 * name. No holder can be instantiated, nothing here computes anything, and each value is fixed at
 * compile time. The styleable holder ties the rest together: its arrays list attribute IDs that
 * also appear in the attribute holder, and its index constants give positions within those arrays.
 */
package app.resources;

/**
 * @Description: <br> 应该跟 R 一样的
 */
public final class ResourceIds {
    /**
     * The private constructor keeps the outer holder from being instantiated, so only its static
     * nested classes are used.
     */
    private ResourceIds(){}


    /**
     * Attribute IDs. The styleable arrays below repeat these same values, so a change here must be
     * mirrored there to keep lookups consistent.
     */
    public static final class AttrIds {

        public static final int div_title = 1577255117;

        public static final int stv_bg = 1577255462;

        public static final int stv_text = 1577255463;

        public static final int stv_textColor = 1577255464;

        public static final int stv_textSize = 1577255465;

        public static final int tag_type = 1577255527;

        private AttrIds(){}
    }


    /**
     * Color IDs. As static final int fields initialized with literals, they are compile-time
     * constants that javac copies into every class that uses them, so a changed value only takes
     * effect once those classes are recompiled.
     */
    public static final class ColorIds {

        public static final int background = 1577386013;

        public static final int black = 1577386023;

        public static final int blueLink = 1577386027;

        public static final int buttonDisabled = 1577386035;

        public static final int colorDivider = 1577386047;

        public static final int colorGray = 1577386048;

        public static final int gray = 1577386090;

        public static final int gray_33 = 1577386092;

        public static final int gray_ce = 1577386096;

        public static final int grey_text_color = 1577386101;

        public static final int pb_color = 1577386166;

        public static final int red = 1577386178;

        public static final int stepViewColorCurrent = 1577386188;

        public static final int stepViewColorForward = 1577386189;

        public static final int text_333333 = 1577386200;

        public static final int text_666666 = 1577386201;

        public static final int text_999999 = 1577386202;

        public static final int transparent = 1577386214;

        public static final int wheel_bkg = 1577386248;

        public static final int white = 1577386249;

        public static final int ymmColorAccent = 1577386251;

        public static final int ymmColorPrimary = 1577386252;

        public static final int ymmColorPrimaryDark = 1577386253;

        public static final int ymmColorPrimaryLight = 1577386254;

        public static final int ymmTextColorHint = 1577386257;

        public static final int ymmTextColorPrimary = 1577386258;

        public static final int ymmTextColorSecondary = 1577386259;

        public static final int ymmTextColorThirdary = 1577386260;

        private ColorIds(){}
    }


    /**
     * Dimension IDs. The number in a name such as dimen_dp_10 is part of the name only, and the
     * field holds the identifier rather than the size.
     */
    public static final class DimenIds {

        public static final int common_item_height = 1577451602;

        public static final int common_padding = 1577451603;

        public static final int common_padding1 = 1577451604;

        public static final int common_padding2 = 1577451605;

        public static final int common_padding3 = 1577451606;

        public static final int dimen_dp_10 = 1577451663;

        public static final int dimen_dp_12 = 1577451664;

        public static final int dimen_dp_13 = 1577451665;

        public static final int dimen_dp_14 = 1577451666;

        public static final int dimen_dp_15 = 1577451667;

        public static final int dimen_dp_16 = 1577451668;

        public static final int dimen_dp_18 = 1577451669;

        public static final int dimen_dp_3 = 1577451670;

        public static final int dimen_dp_5 = 1577451671;

        public static final int height_30dp = 1577451721;

        public static final int height_title_bar = 1577451722;

        public static final int left_margin_btn_left = 1577451731;

        public static final int level2_tv_size = 1577451733;

        public static final int right_margin_btn_right = 1577451800;

        public static final int text_size_level_five = 1577451803;

        public static final int text_size_level_four = 1577451804;

        public static final int text_size_level_one = 1577451805;

        public static final int text_size_level_three = 1577451807;

        public static final int text_size_level_two = 1577451808;

        public static final int text_size_sub_title = 1577451809;

        public static final int text_size_title = 1577451810;

        private DimenIds(){}
    }


    /**
     * Drawable IDs for images, selectors and shapes. Every constant in this holder has a distinct
     * value, so each name maps to its own ID.
     */
    public static final class DrawableIds {

        public static final int app_icon_64x64 = 1577517152;

        public static final int avatar_placeholder = 1577517154;

        public static final int avatar_placeholder_fore = 1577517155;

        public static final int base_toast_common_bg = 1577517160;

        public static final int bg_button_with_left_bottom_round = 1577517169;

        public static final int bg_button_with_right_bottom_round = 1577517170;

        public static final int bg_item_selector = 1577517189;

        public static final int bg_nav_btn_primary_round_corner2 = 1577517195;

        public static final int bkg_button_with_bottom_round = 1577517213;

        public static final int check_off = 1577517239;

        public static final int check_on = 1577517240;

        public static final int check_on_disable = 1577517241;

        public static final int icon_arrow_right_more = 1577517290;

        public static final int icon_capture = 1577517300;

        public static final int icon_order_canceled = 1577517333;

        public static final int icon_order_delivered = 1577517334;

        public static final int icon_portrait = 1577517336;

        public static final int icon_scan_back = 1577517341;

        public static final int pic_triangle = 1577517462;

        public static final int progress_bg = 1577517465;

        public static final int sel_btn_primary = 1577517470;

        public static final int sel_item_press = 1577517471;

        public static final int sel_ymm_checkbox_new = 1577517476;

        public static final int shape_rectangle_stroke = 1577517484;

        public static final int shape_round_rect_stroke_primary = 1577517487;

        public static final int shape_roundrect_stroke_white = 1577517488;

        public static final int shape_roundrect_stroke_white_gray = 1577517489;

        private DrawableIds(){}
    }


    /**
     * View IDs used to look up individual widgets by name.
     */
    public static final class ViewIds {

        public static final int arrow_left = 1577582667;

        public static final int contacted = 1577582749;

        public static final int place_name = 1577583007;

        public static final int traded = 1577583187;

        private ViewIds(){}
    }


    /**
     * Layout IDs. This holder has a single entry.
     */
    public static final class LayoutIds {

        public static final int item_place = 1577779345;

        private LayoutIds(){}
    }


    /**
     * String IDs. This holder has two entries, and the text itself is not stored here.
     */
    public static final class StringIds {

        public static final int location_info_invalidate = 1577910406;

        public static final int ok = 1577910419;

        private StringIds(){}
    }


    /**
     * Style IDs. Like the other int holders, these values are inlined into callers at compile
     * time.
     */
    public static final class StyleIds {

        public static final int LineVertical = 1577976013;

        public static final int YmmButtonPrimary = 1577976331;

        public static final int YmmItemLayout = 1577976332;

        public static final int YmmItemLayout_Default = 1577976333;

        public static final int progressBarStyleHorizontal = 1577976342;

        private StyleIds(){}
    }


    /**
     * Each int array lists the attribute IDs that one view type reads. Each int constant named
     * after a type and an attribute gives that attribute's position in the type's array.
     */
    public static final class StyleableIds {

        /**
         * ConsignorTagView_tag_type and DivTitle_div_title are both 0 but index different
         * one-element arrays, so the equal values do not collide.
         */
        public static final int ConsignorTagView_tag_type = 0;

        public static final int DivTitle_div_title = 0;

        /**
         * Unlike the int constants, these arrays are not compile-time constants, so callers read
         * them at run time rather than inlining them.
         */
        public static final int[] ConsignorTagView = {1577255527};

        public static final int[] DivTitle = {1577255117};

        /**
         * Worked lookup: SquareTextView[SquareTextView_stv_bg] is SquareTextView[0], which equals
         * AttrIds.stv_bg.
         */
        public static final int SquareTextView_stv_bg = 0;

        public static final int SquareTextView_stv_text = 1;

        public static final int SquareTextView_stv_textColor = 2;

        /**
         * Index 3 is the last valid position of the four-element SquareTextView array. It yields
         * 1577255465, the same value as AttrIds.stv_textSize.
         */
        public static final int SquareTextView_stv_textSize = 3;

        /**
         * The entries must stay aligned with the four index constants above, so inserting or
         * reordering an element shifts every lookup that follows it.
         */
        public static final int[] SquareTextView = {1577255462, 1577255463, 1577255464, 1577255465};

        /**
         * Like the other holders, this one blocks instantiation with a private constructor.
         */
        private StyleableIds(){}
    }


}
