package standin.backend;

/**
 * Stand-in for the app backend's shop pages (KeyList.URL_PRODUCT, URL_ORDERS, URL_CART: one page,
 * /mobile/, whose #/orders and #/cart routes show those parts). Plain pages; the app's cart button
 * calls execJS("goCart").
 */
class ShopPages {
    static String page() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>商城</title></head><body>\n"
                + "<div id=\"products\"><h1>商城</h1><ul><li>智能插座</li><li>门窗传感器</li><li>红外遥控器</li></ul></div>\n"
                + "<div id=\"orders\"><h1>我的订单</h1><p>暂无订单</p></div>\n"
                + "<div id=\"cart\"><h1>购物车</h1><p>购物车是空的</p></div>\n"
                + "<script>\n"
                + "function show(){var r=location.hash.replace('#','');"
                + "document.getElementById('products').style.display=(r=='/orders'||r=='/cart')?'none':'';"
                + "document.getElementById('orders').style.display=r=='/orders'?'':'none';"
                + "document.getElementById('cart').style.display=r=='/cart'?'':'none';}\n"
                + "function execJS(action){if(action=='goCart'){location.hash='#/cart';}}\n"
                + "window.onhashchange=show;show();\n"
                + "</script></body></html>\n";
    }
}
