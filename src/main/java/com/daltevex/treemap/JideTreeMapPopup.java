package com.daltevex.treemap;

import com.jidesoft.popup.JidePopup;

/**
 * The popup of a lightweight or heavyweight tool tip.
 */
public class JideTreeMapPopup extends JidePopup implements TreeMapPopup {
}
