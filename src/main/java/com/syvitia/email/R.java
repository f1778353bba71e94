package com.syvitia.email;

public final class R
{
    public static final class layout
    {
        public static final int activity_main = 2130903066;
        public static final int listitem_goods_info = 2130903260;
        public static final int fragment_goods_info = 2130903169;
    }
    
    public static final class dimen
    {
        public static final int listitem_height = 2131230922;
        public static final int panel_goods_info_width = 2131230938;
    }
    
    public static final class drawable
    {
        public static final int buddies_listbg1 = 2130837631;
    }

    public static final class id
    {
        public static final int btn_show = 2131624126;
    }
}
