/*
 * Serializable holder that pairs an area name with its list of PrefectureEntity objects, read and
 * replaced through plain getters and setters.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities;

import java.io.Serializable;
import java.util.List;

public class AreaEntity implements Serializable
{

    private String name;

    /**
     * The list is stored by reference exactly as passed to the constructor or setter, so later
     * changes by the caller show through getPrefectures.
     */
    private List<PrefectureEntity> prefectures;

    public AreaEntity(String name, List<PrefectureEntity> prefectures)
    {
        this.name = name;
        this.prefectures = prefectures;
    }

    public String getName()
    {
        return name;
    }

    public List<PrefectureEntity> getPrefectures()
    {
        return prefectures;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPrefectures(List<PrefectureEntity> prefectures)
    {
        this.prefectures = prefectures;
    }
}
