package com.tortatix.pwrdsdk_login.vk;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry of the users.get response array. VkUserRequest parses a list of these
 * and VkLoginPlatform reads the id, the two name parts and the photo.
 */
public class VKUser {
    /**
     * An int, compared with the requested user id in VkUserRequest.parse() to pick the right
     * entry.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("is_closed")
    private boolean is_closed;
    @SerializedName("can_access_closed")
    private boolean can_access_closed;
    /**
     * Filled only because VkUserRequest asks for photo_200 in its fields parameter. Without that,
     * the field stays null.
     */
    @SerializedName("photo_200")
    private String photo;

    /**
     * VkUserRequest.parse() also uses this to build its fallback, which has id 0 and null fields.
     */
    public VKUser() {
    }

    public String getFirst_name() {
        return first_name;
    }

    public int getId() {
        return id;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getPhoto() {
        return photo;
    }

    public boolean isCan_access_closed() {
        return can_access_closed;
    }

    public boolean isIs_closed() {
        return is_closed;
    }

    public void setCan_access_closed(boolean can_access_closed) {
        this.can_access_closed = can_access_closed;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_closed(boolean is_closed) {
        this.is_closed = is_closed;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public String toString() {
        return "VKUser{" +
                "id=" + id +
                ", first_name='" + first_name + '\'' +
                ", last_name='" + last_name + '\'' +
                ", is_closed=" + is_closed +
                ", can_access_closed=" + can_access_closed +
                ", photo='" + photo + '\'' +
                '}';
    }
}
