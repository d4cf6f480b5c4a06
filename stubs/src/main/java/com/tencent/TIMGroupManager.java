// Stand-in for the Tencent IM SDK (not served): groups are created, looked up, joined, take
// invited members and list their members, in the memory of TIMManager.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public class CreateGroupParam {
        String groupType;
        String groupName;
        String groupId;
        String introduction;
        TIMGroupAddOpt addOption = TIMGroupAddOpt.TIM_GROUP_ADD_AUTH;
        List<TIMGroupMemberInfo> members = new ArrayList<>();

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setAddOption(TIMGroupAddOpt addOption) {
            this.addOption = addOption;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setMembers(List<TIMGroupMemberInfo> members) {
            this.members = members;
        }
    }

    /**
     * Here a group id that is null or empty fails with code 10025, unlike the Tencent IM SDK,
     * where the id is optional and the server assigns one when none is set.
     */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) {
        TIMManager im = TIMManager.getInstance();
        String user = im.getLoginUser();
        if (user == null) {
            TIMManager.post(cb, 6014, "not logged in", null);
        } else if (param.groupId == null || param.groupId.isEmpty() || im.groups.containsKey(param.groupId)) {
            TIMManager.post(cb, 10025, "group id empty or used: " + param.groupId, null);
        } else {
            TIMGroupDetailInfo group = new TIMGroupDetailInfo(param, user);
            TIMGroupMemberInfo owner = new TIMGroupMemberInfo();
            owner.setUser(user);
            owner.setRoleType(TIMGroupMemberRoleType.Owner);
            group.members.add(owner);
            for (TIMGroupMemberInfo m : param.members) {
                if (!group.hasMember(m.getUser())) {
                    group.members.add(m);
                }
            }
            im.groups.put(param.groupId, group);
            TIMManager.post(cb, 0, null, param.groupId);
        }
    }

    /** Fails when a group of the list does not exist. */
    public void getGroupPublicInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        List<TIMGroupDetailInfo> found = new ArrayList<>();
        for (String id : groupIds) {
            TIMGroupDetailInfo group = TIMManager.getInstance().groups.get(id);
            if (group == null) {
                TIMManager.post(cb, 10010, "group not found: " + id, null);
                return;
            }
            found.add(group);
        }
        TIMManager.post(cb, 0, null, found);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        TIMGroupDetailInfo group = TIMManager.getInstance().groups.get(groupId);
        if (group == null) {
            TIMManager.post(cb, 10010, "group not found: " + groupId, null);
        } else {
            TIMManager.post(cb, 0, null, new ArrayList<>(group.members));
        }
    }

    /** Adds the logged-in user to a group that any user may join. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        TIMManager im = TIMManager.getInstance();
        TIMGroupDetailInfo group = im.groups.get(groupId);
        if (im.getLoginUser() == null) {
            TIMManager.post(cb, 6014, "not logged in");
        } else if (group == null) {
            TIMManager.post(cb, 10010, "group not found: " + groupId);
        } else if (group.hasMember(im.getLoginUser())) {
            TIMManager.post(cb, 10013, "already a member");
        } else if (group.addOption != TIMGroupAddOpt.TIM_GROUP_ADD_ANY) {
            TIMManager.post(cb, 10014, "group needs approval to join");
        } else {
            TIMGroupMemberInfo member = new TIMGroupMemberInfo();
            member.setUser(im.getLoginUser());
            group.members.add(member);
            TIMManager.post(cb, 0, null);
        }
    }

    /** A member of the group adds other users to it. */
    public void inviteGroupMember(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        TIMManager im = TIMManager.getInstance();
        TIMGroupDetailInfo group = im.groups.get(groupId);
        if (im.getLoginUser() == null) {
            TIMManager.post(cb, 6014, "not logged in", null);
        } else if (group == null) {
            TIMManager.post(cb, 10010, "group not found: " + groupId, null);
        } else if (!group.hasMember(im.getLoginUser())) {
            TIMManager.post(cb, 10007, "only members may invite", null);
        } else {
            List<TIMGroupMemberResult> results = new ArrayList<>();
            for (String user : users) {
                results.add(new TIMGroupMemberResult());
                if (!group.hasMember(user)) {
                    TIMGroupMemberInfo member = new TIMGroupMemberInfo();
                    member.setUser(user);
                    group.members.add(member);
                }
            }
            TIMManager.post(cb, 0, null, results);
        }
    }
}
