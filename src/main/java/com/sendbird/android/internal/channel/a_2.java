/*
 * Turns the filters of a group channel list query into WHERE fragments appended to an
 * SQLiteQueryBuilder, and returns that same builder. Each active filter appends " AND " followed
 * by its condition, so the builder must already hold an opening condition. Values given by the
 * caller go through appendWhereEscapeString or a helper that renders a list. A before timestamp
 * that is not strictly greater than the after timestamp raises a SendbirdException with code
 * 400111.
 */
package com.sendbird.android.internal.channel;

import android.database.sqlite.SQLiteQueryBuilder;

import com.sendbird.android.channel.SuperChannelFilter;
import com.sendbird.android.channel.query.GroupChannelListQuery;
import com.sendbird.android.channel.query.MyMemberStateFilter;
import com.sendbird.android.channel.query.PublicChannelFilter;
import com.sendbird.android.exception.SendbirdException;
import com.sendbird.android.internal.caching.db.ContentProvider;
import com.sendbird.android.user.MemberState;

import java.util.List;

public abstract class a_2 {

    /**
     * Delegates unchanged to b.
     */
    public static final SQLiteQueryBuilder a(GroupChannelListQuery query, SQLiteQueryBuilder queryBuilder) {
        return b(query, queryBuilder);
    }

    public static final SQLiteQueryBuilder b(GroupChannelListQuery query, SQLiteQueryBuilder queryBuilder) {
        // When query.o() is false, only rows with has_last_message = 1 pass.
        if (!query.o()) {
            queryBuilder.appendWhere(" AND ");
            queryBuilder.appendWhere("has_last_message = 1");
        }
        
        // When query.p() is false, frozen channels are excluded.
        if (!query.p()) {
            queryBuilder.appendWhere(" AND ");
            queryBuilder.appendWhere("is_frozen = 0");
        }
        
        query.n();

        // 슈퍼(수퍼) 그룹 채널 필터
        SuperChannelFilter superChannelFilter = query.C();
        // Any value not listed here falls through to default and adds no condition.
        switch (superChannelFilter) {
            case SUPER_CHANNEL_ONLY:
                queryBuilder.appendWhere(" AND ");
                queryBuilder.appendWhere("is_super = 1");
                break;
            case BROADCAST_CHANNEL_ONLY:
                queryBuilder.appendWhere(" AND ");
                queryBuilder.appendWhere("is_broadcast = 1");
                break;
            case EXCLUSIVE_CHANNEL_ONLY:
                queryBuilder.appendWhere(" AND ");
                queryBuilder.appendWhere("is_exclusive = 1");
                break;
            case NONSUPER_CHANNEL_ONLY:
                queryBuilder.appendWhere(" AND ");
                queryBuilder.appendWhere("is_super = 0");
                break;
            default:
                break;
        }
        
        // 공개/비공개 채널 필터
        PublicChannelFilter publicChannelFilter = query.z();
        // Values other than PUBLIC and PRIVATE add no condition.
        switch (publicChannelFilter) {
            case PUBLIC:
                queryBuilder.appendWhere(" AND ");
                queryBuilder.appendWhere("is_public = 1");
                break;
            case PRIVATE:
                queryBuilder.appendWhere(" AND ");
                queryBuilder.appendWhere("is_public = 0");
                break;
            default:
                break;
        }
        
        // 채널 URL 필터
        List<String> channelUrls = query.e();

        // A null or empty list adds no condition.
        if (channelUrls != null && !channelUrls.isEmpty()) {
            queryBuilder.appendWhere(" AND ");
            queryBuilder.appendWhere("channel_url IN " + ContentProvider.c.a(channelUrls));
        }
        // 사용자 정의 타입 필터
        String customType = query.j();
        
        // The trailing "*" makes GLOB a case-sensitive prefix match, so "news" matches both "news"
        // and "newsletter". An empty string is skipped.
        if (customType != null && customType.length() > 0) {
            queryBuilder.appendWhere(" AND ");
            queryBuilder.appendWhere("custom_type GLOB ");
            queryBuilder.appendWhereEscapeString(customType + "*");
        }
        
        // before/after 필터
        Number ts = query.h();
        
        // The before bound is inclusive. With before 100 and after 100, this throws. With before
        // 200 and after 100, the result is created_at <= 200 AND created_at >= 100.
        if (ts != null) {
            long bf = ts.longValue();
            Number af = query.f();
            
            if (af != null && bf <= af.longValue()) {
                // sneakyThrow lets the exception propagate without a checked declaration. The
                // throw keyword satisfies the compiler's flow analysis.
                throw sneakyThrow(new SendbirdException("Invalid value: created_before is less than or equal to created_after.", 400111));
            }
            
            queryBuilder.appendWhere(" AND ");
            queryBuilder.appendWhere("created_at <= " + bf);
        }
        
        // After is read again on its own, so an after-only filter still applies when before is
        // null.
        Number after = query.f();
        
        if (after != null) {
            queryBuilder.appendWhere(" AND ");
            queryBuilder.appendWhere("created_at >= " + after.longValue());
        }

        // 사용자 정의 타입 목록 필터
        List<String> customTypes = query.k();

        // Unlike the GLOB prefix match above, this is exact membership, and it also excludes rows
        // whose custom_type is NULL.
        if (customTypes != null && !customTypes.isEmpty()) {
            queryBuilder.appendWhere(" AND ");
            queryBuilder.appendWhere("custom_type IS NOT NULL AND custom_type IN " + ContentProvider.c.a(customTypes));
        }

        // 채널 이름 키워드 필터
        String channelNameContainsFilter = query.d();

        // An empty keyword gives "%%", which matches every non-null name. SQLite LIKE ignores case
        // for ASCII letters.
        if (channelNameContainsFilter != null) {
            queryBuilder.appendWhere(" AND ");
            queryBuilder.appendWhere("channel_name LIKE ");
            String arg = "%" + channelNameContainsFilter + "%";
            queryBuilder.appendWhereEscapeString(arg);
        }

        // 내 멤버 상태 필터
        MyMemberStateFilter myMemberStateFilter = query.w();
        // All three invitation variants collapse to the INVITED state. Other filter values add no
        // condition.
        switch (myMemberStateFilter) {
            case JOINED:
                queryBuilder.appendWhere(" AND ");
                queryBuilder.appendWhere("member_state = ");
                queryBuilder.appendWhereEscapeString(MemberState.JOINED.getValue());
                break;
            case INVITED_BY_NON_FRIEND:
            case INVITED_BY_FRIEND:
            case INVITED:
                queryBuilder.appendWhere(" AND ");
                queryBuilder.appendWhere("member_state = ");
                queryBuilder.appendWhereEscapeString(MemberState.INVITED.getValue());
                break;
        }
        return queryBuilder;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked, so no ClassCastException occurs. The declared
        // return type exists only so callers can write throw.
        throw (T) thrown;
    }
}
