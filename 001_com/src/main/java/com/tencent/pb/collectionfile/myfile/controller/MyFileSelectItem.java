/*
 * Plain data holder for one selectable row: a type, a display name, two resource ids that the
 * select adapter uses for the row image and the check mark, and a selected flag. newInstance fills
 * every field at once, and the setters allow later changes such as toggling the selection.
 */
package com.tencent.pb.collectionfile.myfile.controller;

public class MyFileSelectItem
{
    private int type;
    private String Name;
    private int Correct;
    private int Photo;
    private boolean isSelected;

    /**
     * The argument order puts photo before correct; swapping the two values swaps the row image
     * and the check-mark image.
     */
    public static MyFileSelectItem newInstance(int type, String name, int photo, int correct, boolean isSeleted)
    {
        MyFileSelectItem sheetItem = new MyFileSelectItem();
        sheetItem.setType(type);
        sheetItem.setName(name);
        sheetItem.setCorrect(correct);
        sheetItem.setPhoto(photo);
        sheetItem.setSelected(isSeleted);
        return sheetItem;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setName(String name)
    {
        this.Name = name;
    }

    public void setCorrect(int correct)
    {
        this.Correct = correct;
    }

    public void setPhoto(int photo)
    {
        this.Photo = photo;
    }

    public String getName()
    {
        return Name;
    }

    public int getCorrect()
    {
        return Correct;
    }

    public int getPhoto()
    {
        return Photo;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean isSelected)
    {
        this.isSelected = isSelected;
    }
}
