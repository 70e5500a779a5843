/*
 * Story pages; InstaObj.getVideoDTO looks only at the first one.
 */
package com.nordemex.saurj.pintersave.model;

import java.util.List;

public class StoryPinDataDTO {
    List<PageDTO> pages;
}
