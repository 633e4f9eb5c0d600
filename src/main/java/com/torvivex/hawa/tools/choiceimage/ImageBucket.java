/*
 * Groups image items under a name, with a count stored separately.
 */
package com.torvivex.hawa.tools.choiceimage;

import java.util.List;

public class ImageBucket {

    public int count = 0;
    public String name;
    public List<ImageItem> images;

}
