/*
 * Story page; InstaObj.getVideoDTO checks only its first block.
 */
package com.nordemex.saurj.pintersave.model;

import java.util.List;

public class PageDTO {
    public List<BlockDTO> blocks;
}
