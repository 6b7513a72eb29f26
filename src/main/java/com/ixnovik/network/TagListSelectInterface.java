package com.ixnovik.network;

import com.ixnovik.Bean.TagListModel;

import java.util.List;

/**
 * Callback from the tag list when a tag is checked or unchecked; gets the whole list and the
 * tag that changed.
 */
public interface TagListSelectInterface {
    void itemSelected(List<TagListModel> tagListModel, TagListModel selectedItem);
}
