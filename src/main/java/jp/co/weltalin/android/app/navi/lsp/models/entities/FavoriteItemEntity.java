/*
 * Abstract base for a favorite item read by Gson: server fields such as creation date, delete
 * flag, keep data, memo and original name, plus screen-only state. Subclasses supply the favorite
 * query type and key, while the keep query type and key are read from the nested KeepEntity.
 * keepStatus stays null until setKeepStatus is called, and after that setKeep keeps it in step
 * with whether keep is non-null.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.KeepEntity;

import org.apache.commons.lang.BooleanUtils;

public abstract class FavoriteItemEntity implements Serializable
{
    @SerializedName("createDate")
    @Expose
    private String createDate;

    @SerializedName("delete")
    @Expose
    private Boolean    delete;

    //ステータスは永続化しない
    @Expose(serialize = false, deserialize = false)
    private Boolean keepStatus = null;


    @SerializedName("keep")
    @Expose
    private KeepEntity keep;

    @SerializedName("memo")
    @Expose
    private String     memo;

    @SerializedName("nameOrig")
    @Expose
    private String nameOrig;

    // サーバー側には保存しない。
    // 画面で扱うためのフラグ
    private boolean isMemoElipsized = true;


    public String getCreateDate()
    {
        return createDate;
    }

    public Boolean getDelete()
    {
        return delete;
    }

    public String getFavoriteKeepQueryType()
    {
        if (keep == null)
        {
            return null;
        }
        // Returns null only when keep is null; the chain through getProperty and getKeepInfo is
        // not checked, so both must be non-null whenever keep is set.
        return keep.getProperty().getKeepInfo().getType();
    }

    public String getFavoriteKeepQueryTypeKey()
    {
        if (keep == null)
        {
            return null;
        }
        return keep.getProperty().getKeepInfo().getTypeKey();
    }

    public abstract String getFavoriteQueryType();

    public abstract String getFavoriteQueryTypeKey();

    public KeepEntity getKeep()
    {
        return keep;
    }

    public Boolean getKeepStatus()
    {
        return this.keepStatus;
    }

    public String getMemo()
    {
        return memo;
    }

    /**
     * BooleanUtils.isTrue treats a null delete as false, so an item whose JSON lacks the flag
     * counts as not deleted.
     */
    public boolean isDeleted()
    {
        return BooleanUtils.isTrue(delete);
    }

    public boolean isMemoElipsized()
    {
        return isMemoElipsized;
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    public void setDelete(Boolean delete)
    {
        this.delete = delete;
    }

    public void setKeep(KeepEntity keep)
    {
        this.keep = keep;
        //null以外の時だけ変更
        if (keepStatus != null)
        {
            // Example: after setKeepStatus(false), setKeep with a non-null entity makes keepStatus
            // true, and setKeep(null) makes it false again.
            keepStatus = keep != null;
        }
    }

    public void setKeepStatus(boolean keepStatus)
    {
        this.keepStatus = keepStatus;
    }

    public void setMemo(String memo)
    {
        this.memo = memo;
    }

    public void setMemoElipsized(boolean memoElipsized)
    {
        isMemoElipsized = memoElipsized;
    }

    public void toggleElipsized()
    {
        this.isMemoElipsized = !(this.isMemoElipsized);
    }

}
