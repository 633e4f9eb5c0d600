package com.torvivex.hawa.event;

import com.torvivex.hawa.entity.Comment;
import com.torvivex.hawa.entity.Tips;

import java.util.List;

/**
 * Event payload where each constructor fills one subset of fields. Unset lists stay null, and
 * unset position and count stay at 0.
 */
public class TipsHolder {
    private List<? extends Object> items;

    private List<Comment> comments;

    private List<Tips> tipsList;

    private Integer position=0;

    private Tips  tips;
    private Integer count=0;

    private String  title;

    public Integer getPosition() {
        return position;
    }

    public List<Tips> getTipsList() {

        return tipsList;
    }

    public String getTitle() {
        return title;
    }

    public Tips getTips() {
        return tips;
    }

    public TipsHolder(List <? extends Object> items) {
		this.items = items;
	}

	public List<? extends Object> getItems() {
		return items;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public Integer getCount() {
		return count;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Passing a null position overrides the 0 default, so getPosition can return null.
	 */
	public TipsHolder(List<Tips> tipsList, List<Comment> comments, Integer position) {
		this.tipsList = tipsList;
        this.comments=comments;
        this.position=position;
	}

    public TipsHolder(Integer count,Tips tips) {
        this.count = count;
        this.tips=tips;
    }

	/**
	 * A null count is stored as given, so getCount can return null.
	 */
	public TipsHolder(Integer count) {
		this.count = count;
	}

	public TipsHolder(Integer count,String title) {
		this.count = count;
		this.title = title;
	}
	/**
	 * The tip a list opened, set by TipsRecyclerAdapter before the detail screen starts and read
	 * by the tips lists when a like or comment event comes back: NONE_VALUE is its position (-1
	 * none), VALUE_ONE the list type (1 the tips list), RESERVED_VALUE its id.
	 */
	public static int NONE_VALUE = -1;
	public static int VALUE_ONE = 1;
	/**
	 * 默认为0
	 */
	public static int RESERVED_VALUE = 0;

}
