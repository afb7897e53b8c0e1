/*
 * Settings for one template block; each field keeps its default when the XML omits it, and buttons
 * maps button id to class.
 */
package com.obletec.bplusc.reader;

import java.util.HashMap;

final class TemplateBlockInfo {
    boolean border = true;
    String type = "'";
    String title = "";
    String imageSrc = "";
    String logoText = "";
    String linkText = "";
    String linkHref = "";
	HashMap buttons = new HashMap();
}
