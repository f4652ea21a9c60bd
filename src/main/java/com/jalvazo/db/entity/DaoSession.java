/*
 * Builds and holds one data access object per entity table for 37 entities, on top of greenDAO's
 * AbstractDaoSession. The constructor runs in three fixed phases. First, for each DAO class it
 * takes the template config from the supplied map, clones it and sets up an identity scope of the
 * requested type. Then it constructs each DAO from its private config and this session, and
 * finally it registers each DAO under its entity class so the base session can route generic
 * entity calls. Callers reach individual DAOs through the getters, and clear() empties the
 * identity scopes of all of them at once.
 */
package com.jalvazo.db.entity;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session that owns one DAO per entity table, all sharing the Database passed to the constructor.
 * Adding an entity means touching six places: a config field, a DAO field, a clone plus initIdentityScope(type)
 * step, a DAO construction, a registerDao call, and a line in clear(). A getter is usually added
 * too.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Cloned per-session configs, one per DAO class, each assigned once in the constructor. Each
     * carries the identity scope its DAO caches through, and clear() reaches those scopes only
     * through these fields. A config field therefore has to be handled in both the constructor and
     * clear().
     */
    private final DaoConfig breathingRecordDaoConfig;
    private final DaoConfig dayCardDaoConfig;
    private final DaoConfig decDayDaoConfig;
    private final DaoConfig growthEventDaoConfig;
    private final DaoConfig growthProfileDaoConfig;
    private final DaoConfig habitDaoConfig;
    private final DaoConfig habitGroupDaoConfig;
    private final DaoConfig habitRecordDaoConfig;
    private final DaoConfig medalDefDaoConfig;
    private final DaoConfig memoDaoConfig;
    private final DaoConfig memoItemDaoConfig;
    private final DaoConfig memoTimelineItemDaoConfig;
    private final DaoConfig memoTimelineNodeDaoConfig;
    private final DaoConfig memoTodoDaoConfig;
    private final DaoConfig memoTodoGroupDaoConfig;
    private final DaoConfig memoTodoRecordDaoConfig;
    private final DaoConfig moodDaoConfig;
    private final DaoConfig moodDiaryCommentDaoConfig;
    private final DaoConfig moodGroupDaoConfig;
    private final DaoConfig moodStickerDaoConfig;
    private final DaoConfig moodaDiaryDaoConfig;
    private final DaoConfig morningCheckInDaoConfig;
    private final DaoConfig morningConfigDaoConfig;
    private final DaoConfig noteDaoConfig;
    private final DaoConfig noteCommentDaoConfig;
    private final DaoConfig noteGroupDaoConfig;
    private final DaoConfig noteItemDaoConfig;
    private final DaoConfig periodAnalysisStateDaoConfig;
    private final DaoConfig periodConfigDaoConfig;
    private final DaoConfig periodDayRecordDaoConfig;
    private final DaoConfig periodRecordDaoConfig;
    private final DaoConfig reminderDaoConfig;
    private final DaoConfig rewardRecordDaoConfig;
    private final DaoConfig rewardRuleDaoConfig;
    private final DaoConfig schulteGridRecordDaoConfig;
    private final DaoConfig snifferShortcutDaoConfig;
    private final DaoConfig userMedalDaoConfig;

    /**
     * One DAO per entity, built only after every config is ready, and each given this session.
     * Being final, each field points at the same DAO for the life of the session. A caller that
     * keeps a DAO and one that calls the getter again share one object and one identity scope.
     */
    private final BreathingRecordDao breathingRecordDao;
    private final DayCardDao dayCardDao;
    private final DecDayDao decDayDao;
    private final GrowthEventDao growthEventDao;
    private final GrowthProfileDao growthProfileDao;
    private final HabitDao habitDao;
    private final HabitGroupDao habitGroupDao;
    private final HabitRecordDao habitRecordDao;
    private final MedalDefDao medalDefDao;
    private final MemoDao memoDao;
    private final MemoItemDao memoItemDao;
    private final MemoTimelineItemDao memoTimelineItemDao;
    private final MemoTimelineNodeDao memoTimelineNodeDao;
    private final MemoTodoDao memoTodoDao;
    private final MemoTodoGroupDao memoTodoGroupDao;
    private final MemoTodoRecordDao memoTodoRecordDao;
    private final MoodDao moodDao;
    private final MoodDiaryCommentDao moodDiaryCommentDao;
    private final MoodGroupDao moodGroupDao;
    private final MoodStickerDao moodStickerDao;
    private final MoodaDiaryDao moodaDiaryDao;
    private final MorningCheckInDao morningCheckInDao;
    private final MorningConfigDao morningConfigDao;
    private final NoteDao noteDao;
    private final NoteCommentDao noteCommentDao;
    private final NoteGroupDao noteGroupDao;
    private final NoteItemDao noteItemDao;
    private final PeriodAnalysisStateDao periodAnalysisStateDao;
    private final PeriodConfigDao periodConfigDao;
    private final PeriodDayRecordDao periodDayRecordDao;
    private final PeriodRecordDao periodRecordDao;
    private final ReminderDao reminderDao;
    private final RewardRecordDao rewardRecordDao;
    private final RewardRuleDao rewardRuleDao;
    private final SchulteGridRecordDao schulteGridRecordDao;
    private final SnifferShortcutDao snifferShortcutDao;
    private final UserMedalDao userMedalDao;

    /**
     * Takes the database for the base session, one identity scope type applied uniformly to all 37
     * configs, and a map of template configs keyed by DAO class, not entity class. The map must
     * hold an entry for every DAO class used below. For a missing key Map.get returns null, and
     * the clone() call after it then throws a NullPointerException, aborting construction before
     * any DAO exists.
     */
    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // Java requires the super call first; it hands the database to AbstractDaoSession before
        // any of the lookups, clones or DAO constructions that follow.
        super(db);

        // Each DAO works on its own copy of the shared config
        breathingRecordDaoConfig = daoConfigMap.get(BreathingRecordDao.class).clone();
        // initIdentityScope(type) is applied to the clone, leaving the map's config untouched for other sessions.
        // Every config gets this step before any DAO is constructed, so no DAO ever sees a config
        // without it.
        breathingRecordDaoConfig.initIdentityScope(type);

        // The same pattern repeats for every entity: fetch the template by its DAO class, clone
        // it, then apply the scope type to the clone. Calling initIdentityScope on the map entry
        // instead of the clone would put the scope on the shared template, so every session built
        // from that map would see it.
        dayCardDaoConfig = daoConfigMap.get(DayCardDao.class).clone();
        dayCardDaoConfig.initIdentityScope(type);

        decDayDaoConfig = daoConfigMap.get(DecDayDao.class).clone();
        decDayDaoConfig.initIdentityScope(type);

        growthEventDaoConfig = daoConfigMap.get(GrowthEventDao.class).clone();
        growthEventDaoConfig.initIdentityScope(type);

        growthProfileDaoConfig = daoConfigMap.get(GrowthProfileDao.class).clone();
        growthProfileDaoConfig.initIdentityScope(type);

        habitDaoConfig = daoConfigMap.get(HabitDao.class).clone();
        habitDaoConfig.initIdentityScope(type);

        habitGroupDaoConfig = daoConfigMap.get(HabitGroupDao.class).clone();
        habitGroupDaoConfig.initIdentityScope(type);

        habitRecordDaoConfig = daoConfigMap.get(HabitRecordDao.class).clone();
        habitRecordDaoConfig.initIdentityScope(type);

        medalDefDaoConfig = daoConfigMap.get(MedalDefDao.class).clone();
        medalDefDaoConfig.initIdentityScope(type);

        memoDaoConfig = daoConfigMap.get(MemoDao.class).clone();
        memoDaoConfig.initIdentityScope(type);

        memoItemDaoConfig = daoConfigMap.get(MemoItemDao.class).clone();
        memoItemDaoConfig.initIdentityScope(type);

        memoTimelineItemDaoConfig = daoConfigMap.get(MemoTimelineItemDao.class).clone();
        memoTimelineItemDaoConfig.initIdentityScope(type);

        memoTimelineNodeDaoConfig = daoConfigMap.get(MemoTimelineNodeDao.class).clone();
        memoTimelineNodeDaoConfig.initIdentityScope(type);

        memoTodoDaoConfig = daoConfigMap.get(MemoTodoDao.class).clone();
        memoTodoDaoConfig.initIdentityScope(type);

        memoTodoGroupDaoConfig = daoConfigMap.get(MemoTodoGroupDao.class).clone();
        memoTodoGroupDaoConfig.initIdentityScope(type);

        memoTodoRecordDaoConfig = daoConfigMap.get(MemoTodoRecordDao.class).clone();
        memoTodoRecordDaoConfig.initIdentityScope(type);

        moodDaoConfig = daoConfigMap.get(MoodDao.class).clone();
        moodDaoConfig.initIdentityScope(type);

        moodDiaryCommentDaoConfig = daoConfigMap.get(MoodDiaryCommentDao.class).clone();
        moodDiaryCommentDaoConfig.initIdentityScope(type);

        moodGroupDaoConfig = daoConfigMap.get(MoodGroupDao.class).clone();
        moodGroupDaoConfig.initIdentityScope(type);

        moodStickerDaoConfig = daoConfigMap.get(MoodStickerDao.class).clone();
        moodStickerDaoConfig.initIdentityScope(type);

        moodaDiaryDaoConfig = daoConfigMap.get(MoodaDiaryDao.class).clone();
        moodaDiaryDaoConfig.initIdentityScope(type);

        morningCheckInDaoConfig = daoConfigMap.get(MorningCheckInDao.class).clone();
        morningCheckInDaoConfig.initIdentityScope(type);

        morningConfigDaoConfig = daoConfigMap.get(MorningConfigDao.class).clone();
        morningConfigDaoConfig.initIdentityScope(type);

        noteDaoConfig = daoConfigMap.get(NoteDao.class).clone();
        noteDaoConfig.initIdentityScope(type);

        noteCommentDaoConfig = daoConfigMap.get(NoteCommentDao.class).clone();
        noteCommentDaoConfig.initIdentityScope(type);

        noteGroupDaoConfig = daoConfigMap.get(NoteGroupDao.class).clone();
        noteGroupDaoConfig.initIdentityScope(type);

        noteItemDaoConfig = daoConfigMap.get(NoteItemDao.class).clone();
        noteItemDaoConfig.initIdentityScope(type);

        periodAnalysisStateDaoConfig = daoConfigMap.get(PeriodAnalysisStateDao.class).clone();
        periodAnalysisStateDaoConfig.initIdentityScope(type);

        periodConfigDaoConfig = daoConfigMap.get(PeriodConfigDao.class).clone();
        periodConfigDaoConfig.initIdentityScope(type);

        periodDayRecordDaoConfig = daoConfigMap.get(PeriodDayRecordDao.class).clone();
        periodDayRecordDaoConfig.initIdentityScope(type);

        periodRecordDaoConfig = daoConfigMap.get(PeriodRecordDao.class).clone();
        periodRecordDaoConfig.initIdentityScope(type);

        reminderDaoConfig = daoConfigMap.get(ReminderDao.class).clone();
        reminderDaoConfig.initIdentityScope(type);

        rewardRecordDaoConfig = daoConfigMap.get(RewardRecordDao.class).clone();
        rewardRecordDaoConfig.initIdentityScope(type);

        rewardRuleDaoConfig = daoConfigMap.get(RewardRuleDao.class).clone();
        rewardRuleDaoConfig.initIdentityScope(type);

        schulteGridRecordDaoConfig = daoConfigMap.get(SchulteGridRecordDao.class).clone();
        schulteGridRecordDaoConfig.initIdentityScope(type);

        snifferShortcutDaoConfig = daoConfigMap.get(SnifferShortcutDao.class).clone();
        snifferShortcutDaoConfig.initIdentityScope(type);

        // Last of the 37 clone-and-init pairs; only after this line are all configs ready, so the
        // DAO constructions below can take them in any order.
        userMedalDaoConfig = daoConfigMap.get(UserMedalDao.class).clone();
        userMedalDaoConfig.initIdentityScope(type);

        // Second phase: each DAO is built from its own cloned config plus this session, so it
        // works through this session's identity scope. The session is passed while its constructor
        // is still running and before any registerDao call, so at this point the base session's
        // entity-to-DAO lookup is still empty.
        breathingRecordDao = new BreathingRecordDao(breathingRecordDaoConfig, this);
        dayCardDao = new DayCardDao(dayCardDaoConfig, this);
        decDayDao = new DecDayDao(decDayDaoConfig, this);
        growthEventDao = new GrowthEventDao(growthEventDaoConfig, this);
        growthProfileDao = new GrowthProfileDao(growthProfileDaoConfig, this);
        habitDao = new HabitDao(habitDaoConfig, this);
        habitGroupDao = new HabitGroupDao(habitGroupDaoConfig, this);
        habitRecordDao = new HabitRecordDao(habitRecordDaoConfig, this);
        medalDefDao = new MedalDefDao(medalDefDaoConfig, this);
        memoDao = new MemoDao(memoDaoConfig, this);
        memoItemDao = new MemoItemDao(memoItemDaoConfig, this);
        memoTimelineItemDao = new MemoTimelineItemDao(memoTimelineItemDaoConfig, this);
        memoTimelineNodeDao = new MemoTimelineNodeDao(memoTimelineNodeDaoConfig, this);
        memoTodoDao = new MemoTodoDao(memoTodoDaoConfig, this);
        memoTodoGroupDao = new MemoTodoGroupDao(memoTodoGroupDaoConfig, this);
        memoTodoRecordDao = new MemoTodoRecordDao(memoTodoRecordDaoConfig, this);
        moodDao = new MoodDao(moodDaoConfig, this);
        moodDiaryCommentDao = new MoodDiaryCommentDao(moodDiaryCommentDaoConfig, this);
        moodGroupDao = new MoodGroupDao(moodGroupDaoConfig, this);
        moodStickerDao = new MoodStickerDao(moodStickerDaoConfig, this);
        moodaDiaryDao = new MoodaDiaryDao(moodaDiaryDaoConfig, this);
        morningCheckInDao = new MorningCheckInDao(morningCheckInDaoConfig, this);
        morningConfigDao = new MorningConfigDao(morningConfigDaoConfig, this);
        noteDao = new NoteDao(noteDaoConfig, this);
        noteCommentDao = new NoteCommentDao(noteCommentDaoConfig, this);
        noteGroupDao = new NoteGroupDao(noteGroupDaoConfig, this);
        noteItemDao = new NoteItemDao(noteItemDaoConfig, this);
        periodAnalysisStateDao = new PeriodAnalysisStateDao(periodAnalysisStateDaoConfig, this);
        periodConfigDao = new PeriodConfigDao(periodConfigDaoConfig, this);
        periodDayRecordDao = new PeriodDayRecordDao(periodDayRecordDaoConfig, this);
        periodRecordDao = new PeriodRecordDao(periodRecordDaoConfig, this);
        reminderDao = new ReminderDao(reminderDaoConfig, this);
        rewardRecordDao = new RewardRecordDao(rewardRecordDaoConfig, this);
        rewardRuleDao = new RewardRuleDao(rewardRuleDaoConfig, this);
        schulteGridRecordDao = new SchulteGridRecordDao(schulteGridRecordDaoConfig, this);
        snifferShortcutDao = new SnifferShortcutDao(snifferShortcutDaoConfig, this);
        // Last DAO built; every DAO now exists before the first registerDao call, so registration
        // never meets a DAO field that is still unset.
        userMedalDao = new UserMedalDao(userMedalDaoConfig, this);

        // Third phase: each DAO is registered under its entity class, which is how
        // AbstractDaoSession finds the right DAO for generic calls such as insert or load that
        // receive only an entity or its class. An entity whose DAO was built but not registered
        // here would still be reachable through its getter, but not through those generic calls.
        registerDao(BreathingRecord.class, breathingRecordDao);
        registerDao(DayCard.class, dayCardDao);
        registerDao(DecDay.class, decDayDao);
        registerDao(GrowthEvent.class, growthEventDao);
        registerDao(GrowthProfile.class, growthProfileDao);
        registerDao(Habit.class, habitDao);
        registerDao(HabitGroup.class, habitGroupDao);
        registerDao(HabitRecord.class, habitRecordDao);
        registerDao(MedalDef.class, medalDefDao);
        registerDao(Memo.class, memoDao);
        registerDao(MemoItem.class, memoItemDao);
        registerDao(MemoTimelineItem.class, memoTimelineItemDao);
        registerDao(MemoTimelineNode.class, memoTimelineNodeDao);
        registerDao(MemoTodo.class, memoTodoDao);
        registerDao(MemoTodoGroup.class, memoTodoGroupDao);
        registerDao(MemoTodoRecord.class, memoTodoRecordDao);
        registerDao(Mood.class, moodDao);
        registerDao(MoodDiaryComment.class, moodDiaryCommentDao);
        registerDao(MoodGroup.class, moodGroupDao);
        registerDao(MoodSticker.class, moodStickerDao);
        registerDao(MoodaDiary.class, moodaDiaryDao);
        registerDao(MorningCheckIn.class, morningCheckInDao);
        registerDao(MorningConfig.class, morningConfigDao);
        registerDao(Note.class, noteDao);
        registerDao(NoteComment.class, noteCommentDao);
        registerDao(NoteGroup.class, noteGroupDao);
        registerDao(NoteItem.class, noteItemDao);
        registerDao(PeriodAnalysisState.class, periodAnalysisStateDao);
        registerDao(PeriodConfig.class, periodConfigDao);
        registerDao(PeriodDayRecord.class, periodDayRecordDao);
        registerDao(PeriodRecord.class, periodRecordDao);
        registerDao(Reminder.class, reminderDao);
        registerDao(RewardRecord.class, rewardRecordDao);
        registerDao(RewardRule.class, rewardRuleDao);
        registerDao(SchulteGridRecord.class, schulteGridRecordDao);
        registerDao(SnifferShortcut.class, snifferShortcutDao);
        // After this registration the session is complete, with one config, one DAO and one
        // registration for each of the 37 entities.
        registerDao(UserMedal.class, userMedalDao);
    }
    
    /**
     * Calls clearIdentityScope() on this session's cloned configs only; configs in the caller's map and in other
     * sessions are not touched. The list must cover every config built in the constructor. An
     * entity left out here would be skipped while all the others are handled.
     */
    public void clear() {
        // Order does not matter here, because each call touches only one config's scope. After the
        // 37 calls, entities loaded earlier remain ordinary objects for whoever holds them. A
        // later load through this session builds a new instance instead of returning the cached
        // one. When the session was built with IdentityScopeType.None there is no cache to empty.
        breathingRecordDaoConfig.clearIdentityScope();
        dayCardDaoConfig.clearIdentityScope();
        decDayDaoConfig.clearIdentityScope();
        growthEventDaoConfig.clearIdentityScope();
        growthProfileDaoConfig.clearIdentityScope();
        habitDaoConfig.clearIdentityScope();
        habitGroupDaoConfig.clearIdentityScope();
        habitRecordDaoConfig.clearIdentityScope();
        medalDefDaoConfig.clearIdentityScope();
        memoDaoConfig.clearIdentityScope();
        memoItemDaoConfig.clearIdentityScope();
        memoTimelineItemDaoConfig.clearIdentityScope();
        memoTimelineNodeDaoConfig.clearIdentityScope();
        memoTodoDaoConfig.clearIdentityScope();
        memoTodoGroupDaoConfig.clearIdentityScope();
        memoTodoRecordDaoConfig.clearIdentityScope();
        moodDaoConfig.clearIdentityScope();
        moodDiaryCommentDaoConfig.clearIdentityScope();
        moodGroupDaoConfig.clearIdentityScope();
        moodStickerDaoConfig.clearIdentityScope();
        moodaDiaryDaoConfig.clearIdentityScope();
        morningCheckInDaoConfig.clearIdentityScope();
        morningConfigDaoConfig.clearIdentityScope();
        noteDaoConfig.clearIdentityScope();
        noteCommentDaoConfig.clearIdentityScope();
        noteGroupDaoConfig.clearIdentityScope();
        noteItemDaoConfig.clearIdentityScope();
        periodAnalysisStateDaoConfig.clearIdentityScope();
        periodConfigDaoConfig.clearIdentityScope();
        periodDayRecordDaoConfig.clearIdentityScope();
        periodRecordDaoConfig.clearIdentityScope();
        reminderDaoConfig.clearIdentityScope();
        rewardRecordDaoConfig.clearIdentityScope();
        rewardRuleDaoConfig.clearIdentityScope();
        schulteGridRecordDaoConfig.clearIdentityScope();
        snifferShortcutDaoConfig.clearIdentityScope();
        // Last of the 37 calls; it mirrors the final clone-and-init pair in the constructor, which
        // gives a quick check that the two lists still match.
        userMedalDaoConfig.clearIdentityScope();
    }

    /**
     * Getters are plain reads of final fields set in the constructor. Once construction has
     * finished they never return null, and they never create a DAO on demand.
     */
    public BreathingRecordDao getBreathingRecordDao() {
        return breathingRecordDao;
    }

    public DayCardDao getDayCardDao() {
        return dayCardDao;
    }

    public DecDayDao getDecDayDao() {
        return decDayDao;
    }

    public GrowthEventDao getGrowthEventDao() {
        return growthEventDao;
    }

    public GrowthProfileDao getGrowthProfileDao() {
        return growthProfileDao;
    }

    public HabitDao getHabitDao() {
        return habitDao;
    }

    public HabitGroupDao getHabitGroupDao() {
        return habitGroupDao;
    }

    public HabitRecordDao getHabitRecordDao() {
        return habitRecordDao;
    }

    public MedalDefDao getMedalDefDao() {
        return medalDefDao;
    }

    public MemoDao getMemoDao() {
        return memoDao;
    }

    public MemoItemDao getMemoItemDao() {
        return memoItemDao;
    }

    public MemoTimelineItemDao getMemoTimelineItemDao() {
        return memoTimelineItemDao;
    }

    public MemoTimelineNodeDao getMemoTimelineNodeDao() {
        return memoTimelineNodeDao;
    }

    public MemoTodoDao getMemoTodoDao() {
        return memoTodoDao;
    }

    public MemoTodoGroupDao getMemoTodoGroupDao() {
        return memoTodoGroupDao;
    }

    public MemoTodoRecordDao getMemoTodoRecordDao() {
        return memoTodoRecordDao;
    }

    public MoodDao getMoodDao() {
        return moodDao;
    }

    public MoodDiaryCommentDao getMoodDiaryCommentDao() {
        return moodDiaryCommentDao;
    }

    public MoodGroupDao getMoodGroupDao() {
        return moodGroupDao;
    }

    public MoodStickerDao getMoodStickerDao() {
        return moodStickerDao;
    }

    public MoodaDiaryDao getMoodaDiaryDao() {
        return moodaDiaryDao;
    }

    public MorningCheckInDao getMorningCheckInDao() {
        return morningCheckInDao;
    }

    public MorningConfigDao getMorningConfigDao() {
        return morningConfigDao;
    }

    /**
     * Getter order differs from field order here, with NoteComment before Note; nothing depends on
     * the order in which getters are declared.
     */
    public NoteCommentDao getNoteCommentDao() {
        return noteCommentDao;
    }

    public NoteDao getNoteDao() {
        return noteDao;
    }

    public NoteGroupDao getNoteGroupDao() {
        return noteGroupDao;
    }

    public NoteItemDao getNoteItemDao() {
        return noteItemDao;
    }

    public PeriodAnalysisStateDao getPeriodAnalysisStateDao() {
        return periodAnalysisStateDao;
    }

    public PeriodConfigDao getPeriodConfigDao() {
        return periodConfigDao;
    }

    public PeriodDayRecordDao getPeriodDayRecordDao() {
        return periodDayRecordDao;
    }

    public PeriodRecordDao getPeriodRecordDao() {
        return periodRecordDao;
    }

    public ReminderDao getReminderDao() {
        return reminderDao;
    }

    public RewardRecordDao getRewardRecordDao() {
        return rewardRecordDao;
    }

    public RewardRuleDao getRewardRuleDao() {
        return rewardRuleDao;
    }

    public SchulteGridRecordDao getSchulteGridRecordDao() {
        return schulteGridRecordDao;
    }

    public SnifferShortcutDao getSnifferShortcutDao() {
        return snifferShortcutDao;
    }

    /**
     * Like every getter, returns the one DAO built for this session. A DAO from another
     * DaoSession, even on the same database, has its own cloned config and identity scope. The
     * same row can therefore map to two different entity objects across sessions.
     */
    public UserMedalDao getUserMedalDao() {
        return userMedalDao;
    }

}
