package com.galmedex.hobilendik.activity;

/**
 * id is the drawer identifier; values must stay distinct because DrawerItemListener compares
 * them.
 */
public enum DrawerItem {
    ANASAYFA(1000),
    KATEGORILER(1001),
    KAT_ORGU(6),
    KAT_VIDEO(156),
    KAT_YEMEK(24),
    FAVORILER(1005),
    AYARLAR(1006),
    GORUS(1007);

    public int id;

    DrawerItem(int id) {
        this.id = id;
    }
}
