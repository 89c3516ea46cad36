package android.swipemenulistview;

/**
 * Stand-in for the swipe-menu list library's creator that fills each row's menu.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
