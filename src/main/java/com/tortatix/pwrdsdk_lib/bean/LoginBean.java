/*
 * Holds a login result: account id, token, type code, name, avatar, creation time, server int
 * flags, a recovery message and the bound third users. It implements Parcelable by writing each
 * field in a fixed order and reading them back in that same order through the protected
 * constructor that CREATOR calls; toString renders it as JSON through Gson.
 */
package com.tortatix.pwrdsdk_lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of every login call: the account, its token and the server's flags for it. Parcelable so
 * the screens can hand it on in a Bundle.
 */
public class LoginBean implements Parcelable {
    private String uid;
    private String token;
    private int loginType;
    private String username;
    private String avatar;
    private long createTime;
    private int isNewCreate;
    private int clientDeleted;
    private String recoverExpireMessage;
    private int useOpenBindLogic;
    private int exist;
    /**
     * Declared as ArrayList rather than List because writeSerializable takes a Serializable and
     * ArrayList is one; ThirdUser implements Serializable too, so the whole list fits in the
     * parcel.
     */
    private ArrayList<UserInfo.ThirdUser> thirdUsers;

    public String getUid() { return uid; }
    public String getToken() { return token; }
    public int getLoginType() { return loginType; }
    public String getUsername() { return username; }
    public String getAvatar() { return avatar; }
    public long getCreateTime() { return createTime; }
    public int getIsNewCreate() { return isNewCreate; }
    public int getClientDeleted() { return clientDeleted; }
    public String getRecoverExpireMessage() { return recoverExpireMessage; }
    public int getUseOpenBindLogic() { return useOpenBindLogic; }
    public int getExist() { return exist; }
    public List<UserInfo.ThirdUser> getThirdUsers() { return thirdUsers; }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        // 0: nothing written holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the contract with the constructor below: adding or moving a
        // field in only one of the two shifts every later read onto the wrong value.
        dest.writeString(uid);
        dest.writeString(token);
        dest.writeInt(loginType);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeLong(createTime);
        dest.writeInt(isNewCreate);
        dest.writeInt(clientDeleted);
        dest.writeString(recoverExpireMessage);
        dest.writeInt(useOpenBindLogic);
        dest.writeInt(exist);
        // A null list is written as null and read back as null.
        dest.writeSerializable(thirdUsers);
    }

    @SuppressWarnings("unchecked")
    protected LoginBean(Parcel in) {
        uid = in.readString();
        token = in.readString();
        loginType = in.readInt();
        username = in.readString();
        avatar = in.readString();
        createTime = in.readLong();
        isNewCreate = in.readInt();
        clientDeleted = in.readInt();
        recoverExpireMessage = in.readString();
        useOpenBindLogic = in.readInt();
        exist = in.readInt();
        // The cast is unchecked, hence the suppression; it holds because writeToParcel wrote an
        // ArrayList of ThirdUser here.
        thirdUsers = (ArrayList<UserInfo.ThirdUser>) in.readSerializable();
    }

    public static final Creator<LoginBean> CREATOR = new Creator<LoginBean>() {
        @Override
        public LoginBean createFromParcel(Parcel in) {
            return new LoginBean(in);
        }

        @Override
        public LoginBean[] newArray(int size) {
            // Only allocates the array; its slots stay null.
            return new LoginBean[size];
        }
    };
}
