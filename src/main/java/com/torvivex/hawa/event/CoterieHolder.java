package com.torvivex.hawa.event;

import com.torvivex.hawa.entity.Comment;
import com.torvivex.hawa.entity.Coterie;

import java.util.List;

/**
 * Event payload whose meaning depends on which constructor built it. List constructors leave count
 * at 0 and coterie null. Count constructors leave every list null.
 */
public class CoterieHolder {

    public static int VALUE_100 = 100;
    public static int VALUE_1 = 1;
    public static int VALUE_101 = 101;
    public static int VALUE_2 = 2;
    public static int VALUE_3 = 3;
    public static int VALUE_4 = 4;
    public static int VALUE_1010 = 1010;
    public static int VALUE_5 = 5;
    public static int VALUE_500 = 500;
    public static int VALUE_6 = 6;
    public static int VALUE_7 = 7;
    public static int VALUE_8 = 8;
    public static int VALUE_801 = 801;
    /**
     * ZERO_ID is a boxed Integer, so compare it with equals rather than == against other Integers.
     */
    public static Integer ZERO_ID = 0;
    /**
     * The list item a screen acted on, set by the list adapters before they open the detail or
     * send a like, read back when the result event arrives: the three positions are independent
     * non-final statics that all start at -1; changing one leaves the others at -1. position,
     * source and coterieId serve the community channel lists (source 1), CoterieListFragment
     * (source 2) and the account page (source 3); changedPosition, likePosition, sourceType and
     * likeCoterieId the timeline and user lists.
     */
    public static int position = -1;
    public static int likePosition = -1;
    public static int changedPosition = -1;
    public static int sourceType = 1;
    public static int source = 1;
    public static Integer coterieId = 0;
    public static Integer likeCoterieId = 0;

    /** The events under the names their readers use. */
    public static int TYPE_LIKE = VALUE_8;
    public static int TYPE_UNLIKE = VALUE_801;
    public static int TYPE_REFRESH = VALUE_2;       // a post was deleted
    public static int TYPE_RELOAD = VALUE_6;        // a post was sent
    public static int CATEGORY_SELECTED = VALUE_500;
    public static int VALUE_102 = 102;
    public static int VALUE_103 = 103;
    public static int VALUE_104 = 104;
    // Sent by the detail screen with the changed post: collect (102), reply (103), like (104);
    // VALUE_100 brings the post as loaded, with its read count.
    public static int TYPE_COLLECT_CHANGED = VALUE_102;
    public static int TYPE_REPLY_CHANGED = VALUE_103;
    public static int TYPE_DETAIL_CHANGED = VALUE_104;
    public static int TYPE_READ_CHANGED = VALUE_100;
    public static int TYPE_SYNC = VALUE_102;
    public static int TYPE_UPDATE = VALUE_103;
    public static int TYPE_UPDATE_DETAIL = VALUE_102;

    private List<Coterie> coteries;

    private List <? extends Object> items;

    private List<Comment> comments;

    private Integer lastCount=0;

    private Coterie  coterie;

    private Integer selectedId=0;

    private Integer count=0;

    private String  title;

    public void setSelectedId(Integer selectedId) {
        this.selectedId = selectedId;
    }

    public Integer getLastCount() {
        return lastCount;
    }

    public Coterie getCoterie() {
        return coterie;
    }

    public Integer getSelectedId() {
        return selectedId;
    }

    public List<Coterie> getCoteries() {

        return coteries;
    }

    public List<? extends Object> getItems() {
        return items;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only items is filled here; coteries and comments stay null, and getCoteries returns null.
     */
    public CoterieHolder(List <? extends Object> coteries) {
		this.items = coteries;
	}


	/**
	 * lastCount keeps its default of 0 with this constructor.
	 */
	public CoterieHolder(List<Coterie> coteries, List<Comment> comments) {
		this.coteries = coteries;
        this.comments=comments;
	}

    /**
     * A null lastCount is stored as given and replaces the 0 default.
     */
    public CoterieHolder(List<Coterie> coteries, List<Comment> comments,Integer lastCount) {
        this.coteries = coteries;
        this.comments=comments;
        this.lastCount=lastCount;
    }

    public CoterieHolder(int count) {
        this.count = count;
    }

    public CoterieHolder(int count,int selectedId,String title) {
        this.count = count;
        this.selectedId=selectedId;
        this.title = title;
    }

    public CoterieHolder(int count,Coterie coterie) {
        this.count = count;
        this.coterie=coterie;
    }


}
