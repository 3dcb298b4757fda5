/*
 * One row of an address list: either a section header or a content row built from an
 * AddressDirectoryEntity, with the constructor used fixing the type.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.address;

import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils;
import jp.co.weltalin.android.apps.map.R;

public class AddressDescentRowEntity
{

    public enum Type
    {
        SECTION_HEADER, CONTENT,
    }

    private AddressDirectoryEntity directory;

    /**
     * Set only by the content constructor; header rows keep the default 0, and their directory
     * stays null.
     */
    private int position;

    private String    text;
    private final boolean      selectable;
    private Type      type;

    /**
     * 登録住所の項目を表すデータ
     *
     * @param directory
     * @param position
     */
    public AddressDescentRowEntity(AddressDirectoryEntity directory, int position)
    {
        // directory must be non-null, since getKana is called on it; content rows are never
        // selectable and display the kana text.
        this.type = Type.CONTENT;
        this.directory = directory;
        this.text = directory.getKana();
        this.selectable = false;
        this.position = position;
    }

    /**
     * セクションヘッダーを表すデータ
     *
     * @param text
     * @param selectable
     */
    public AddressDescentRowEntity(String text, boolean selectable)
    {
        this.type = Type.SECTION_HEADER;

        //  address_descent_row_to の文字列を取り除く。
        this.text = text.replace(ResourceUtils.getString(R.string.address_descent_row_to), "");

        this.selectable = selectable;
    }

    public AddressDirectoryEntity getDirectory()
    {
        return directory;
    }

    public int getPosition()
    {
        return position;
    }

    public String getText()
    {
        return text;
    }

    public Type getType()
    {
        return type;
    }

    public boolean isSelectable()
    {
        return selectable;
    }
}
