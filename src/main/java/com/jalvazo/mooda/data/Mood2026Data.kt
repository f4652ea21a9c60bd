/*
 * Defines a fixed set of built-in moods and a way to tell whether a stored Mood belongs to that
 * set. One list of numbers, 1 to 40 with five left out, drives two lookup sets: one of database
 * ids and one of drawable resource names. contains() checks these two sets in turn. The JSON text
 * in mood describes the same 35 entries, and defaultTurntableIds() returns a preset selection of
 * their ids. All of it lives in a singleton whose properties are built once, in declaration order,
 * when the object is first used.
 */
package com.jalvazo.mooda.data

import com.jalvazo.db.entity.Mood
import java.util.Locale

object Mood2026Data {

    const val STICKER_TAB = 8

    /**
     * The 35 numbers that every other set is built from: 1 through 40 minus 9, 11, 13, 14 and 30.
     * It must stay declared before resourceNames and moodIds, because object properties initialize
     * top to bottom and both of them read it. Any change here must be matched by the entries in
     * mood, whose Ids and FileNames follow the same numbers.
     */
    private val resourceNumbers = (1..40)
        .filterNot { it in intArrayOf(9, 11, 13, 14, 30) }

    /**
     * Turns each number into a zero-padded drawable name, so 1 gives mood_20260901 and 40 gives
     * mood_20260940. Locale.ROOT keeps the digits ASCII whatever the device locale is, so the
     * names match the FileName endings in mood. Storing them in a Set makes the check in
     * contains() a hash lookup.
     */
    private val resourceNames = resourceNumbers
        .map { String.format(Locale.ROOT, "mood_202609%02d", it) }
        .toSet()

    /**
     * Database ids for the same numbers, made by adding 20260900: 1 gives 20260901 and 35 gives
     * 20260935. Each id therefore equals the digits in its resource name.
     */
    private val moodIds = resourceNumbers
        .map { 20260900L + it }
        .toSet()

    /**
     * Returns true when the mood is one of these built-ins, found either by its id or by its icon
     * file name. Nothing else about the Mood is read.
     */
    fun contains(mood: Mood): Boolean {
        return mood.id in moodIds ||
            (!mood.isCustom && mood.iconPath.substringAfterLast('/') in resourceNames)
    }

    /**
     * JSON array of the 35 moods, one object per number in resourceNumbers. Each object has an Id,
     * Name, Tag, Note, Remark and a FileName under the android_res drawable URI. trimIndent strips
     * the shared leading spaces so the text starts at the bracket. contains() does not read this
     * text; it uses the computed sets, so an entry added here without its number in
     * resourceNumbers would not be recognized.
     */
    val mood: String = """
        [
          {
            "Id": 20260901,
            "Name": "小期待",
            "Tag": "欣喜",
            "Note": "有件小事，光是想想就很开心。",
            "Remark": "对即将发生的小事充满期待",
            "FileName": "file:///android_res/drawable/mood_20260901"
          },
          {
            "Id": 20260902,
            "Name": "开心呀",
            "Tag": "快乐",
            "Note": "把今天的小快乐记下来吧。",
            "Remark": "轻快愉悦，忍不住笑起来",
            "FileName": "file:///android_res/drawable/mood_20260902"
          },
          {
            "Id": 20260903,
            "Name": "心动",
            "Tag": "欣喜",
            "Note": "是谁或什么，让你的心轻轻动了一下？",
            "Remark": "遇到喜欢的人或事，心里泛起甜蜜",
            "FileName": "file:///android_res/drawable/mood_20260903"
          },
          {
            "Id": 20260904,
            "Name": "美滋滋",
            "Tag": "满意",
            "Note": "今天有什么值得偷偷得意的事？",
            "Remark": "对眼前的收获感到满意和得意",
            "FileName": "file:///android_res/drawable/mood_20260904"
          },
          {
            "Id": 20260905,
            "Name": "被爱包围",
            "Tag": "满足",
            "Note": "把这份被温柔对待的感觉留下来。",
            "Remark": "感受到关心与爱，内心温暖充实",
            "FileName": "file:///android_res/drawable/mood_20260905"
          },
          {
            "Id": 20260906,
            "Name": "担心",
            "Tag": "害怕",
            "Note": "有什么让你放心不下？先把担心写下来。",
            "Remark": "对还未确定的事情心存顾虑，担忧可能发生不好的结果",
            "FileName": "file:///android_res/drawable/mood_20260906"
          },
          {
            "Id": 20260907,
            "Name": "纠结",
            "Tag": "无奈",
            "Note": "暂时想不清楚，也可以晚一点决定。",
            "Remark": "在不同选择之间犹豫，难以下决定",
            "FileName": "file:///android_res/drawable/mood_20260907"
          },
          {
            "Id": 20260908,
            "Name": "吓一跳",
            "Tag": "害怕",
            "Note": "先缓一缓，刚才发生了什么？",
            "Remark": "突如其来的事情让人受到惊吓",
            "FileName": "file:///android_res/drawable/mood_20260908"
          },
          {
            "Id": 20260910,
            "Name": "馋啦",
            "Tag": "兴奋",
            "Note": "今天想用什么好吃的犒劳自己？",
            "Remark": "看到或想到美食，迫不及待想品尝",
            "FileName": "file:///android_res/drawable/mood_20260910"
          },
          {
            "Id": 20260912,
            "Name": "气鼓鼓",
            "Tag": "恼怒",
            "Note": "是什么让你生气了？这里可以说。",
            "Remark": "对某件事不满，心里憋着一股气",
            "FileName": "file:///android_res/drawable/mood_20260912"
          },
          {
            "Id": 20260915,
            "Name": "小财迷",
            "Tag": "兴奋",
            "Note": "一点收获，也值得好好开心。",
            "Remark": "想到收入或收获，兴致高涨",
            "FileName": "file:///android_res/drawable/mood_20260915"
          },
          {
            "Id": 20260916,
            "Name": "累瘫了",
            "Tag": "疲倦",
            "Note": "今天辛苦了，先让自己歇一会儿。",
            "Remark": "精力耗尽，暂时什么也不想做",
            "FileName": "file:///android_res/drawable/mood_20260916"
          },
          {
            "Id": 20260917,
            "Name": "笑开花",
            "Tag": "快乐",
            "Note": "把这个笑得灿烂的瞬间收藏起来。",
            "Remark": "发自内心地开怀大笑",
            "FileName": "file:///android_res/drawable/mood_20260917"
          },
          {
            "Id": 20260918,
            "Name": "满头问号",
            "Tag": "惊讶",
            "Note": "有点没想明白，先把疑问记下来。",
            "Remark": "遇到不理解的事情，感到疑惑",
            "FileName": "file:///android_res/drawable/mood_20260918"
          },
          {
            "Id": 20260919,
            "Name": "火冒三丈",
            "Tag": "愤怒",
            "Note": "先给情绪一点空间，再决定怎么做。",
            "Remark": "强烈的不满涌上来，怒气难平",
            "FileName": "file:///android_res/drawable/mood_20260919"
          },
          {
            "Id": 20260920,
            "Name": "胸有成竹",
            "Tag": "满意",
            "Note": "准备好的你，可以相信自己。",
            "Remark": "对自己的准备和能力有信心",
            "FileName": "file:///android_res/drawable/mood_20260920"
          },
          {
            "Id": 20260921,
            "Name": "尴尬一笑",
            "Tag": "无奈",
            "Note": "尴尬的瞬间，也可以慢慢翻篇。",
            "Remark": "面对难为情的场面，用笑容缓解不自在",
            "FileName": "file:///android_res/drawable/mood_20260921"
          },
          {
            "Id": 20260922,
            "Name": "慌张",
            "Tag": "恐慌",
            "Note": "先慢下来，一次只处理一件事。",
            "Remark": "事情来得突然，紧张得有些不知所措",
            "FileName": "file:///android_res/drawable/mood_20260922"
          },
          {
            "Id": 20260923,
            "Name": "泪汪汪",
            "Tag": "悲痛",
            "Note": "想哭的时候，不必勉强自己忍住。",
            "Remark": "难过涌上心头，眼泪止不住",
            "FileName": "file:///android_res/drawable/mood_20260923"
          },
          {
            "Id": 20260924,
            "Name": "困困",
            "Tag": "困倦",
            "Note": "困意来了，给自己一点休息时间。",
            "Remark": "睡意浓重，眼睛快要睁不开",
            "FileName": "file:///android_res/drawable/mood_20260924"
          },
          {
            "Id": 20260925,
            "Name": "不好意思",
            "Tag": "害羞",
            "Note": "有点害羞，也有一点可爱。",
            "Remark": "受到关注或夸奖时有些腼腆",
            "FileName": "file:///android_res/drawable/mood_20260925"
          },
          {
            "Id": 20260926,
            "Name": "晕乎乎",
            "Tag": "无奈",
            "Note": "脑袋有点转不过来，先暂停一下。",
            "Remark": "信息或事情太多，一时理不清头绪",
            "FileName": "file:///android_res/drawable/mood_20260926"
          },
          {
            "Id": 20260927,
            "Name": "安然入睡",
            "Tag": "平静",
            "Note": "把今天轻轻放下，愿今晚睡得安稳。",
            "Remark": "内心安稳，放松地准备休息",
            "FileName": "file:///android_res/drawable/mood_20260927"
          },
          {
            "Id": 20260928,
            "Name": "亲亲",
            "Tag": "欣喜",
            "Note": "想把这份喜欢，送给谁呢？",
            "Remark": "想用亲昵的方式表达喜爱",
            "FileName": "file:///android_res/drawable/mood_20260928"
          },
          {
            "Id": 20260929,
            "Name": "无聊发呆",
            "Tag": "厌烦",
            "Note": "暂时没什么兴致，发会儿呆也可以。",
            "Remark": "缺少兴致，觉得眼前的事情有些无趣",
            "FileName": "file:///android_res/drawable/mood_20260929"
          },
          {
            "Id": 20260931,
            "Name": "抓狂",
            "Tag": "恼怒",
            "Note": "事情有点乱，先照顾好自己的情绪。",
            "Remark": "被反复的烦心事扰乱，烦躁难耐",
            "FileName": "file:///android_res/drawable/mood_20260931"
          },
          {
            "Id": 20260932,
            "Name": "欢呼",
            "Tag": "兴奋",
            "Note": "有什么好消息，值得大声庆祝？",
            "Remark": "遇到好消息，兴奋得想大声庆祝",
            "FileName": "file:///android_res/drawable/mood_20260932"
          },
          {
            "Id": 20260933,
            "Name": "求抱抱",
            "Tag": "沮丧",
            "Note": "此刻的你，也值得被好好安慰。",
            "Remark": "感到委屈或脆弱，希望得到安慰和陪伴",
            "FileName": "file:///android_res/drawable/mood_20260933"
          },
          {
            "Id": 20260934,
            "Name": "羞答答",
            "Tag": "害羞",
            "Note": "把这个让你脸红的瞬间悄悄记下。",
            "Remark": "因为亲密或甜蜜的互动而脸红",
            "FileName": "file:///android_res/drawable/mood_20260934"
          },
          {
            "Id": 20260935,
            "Name": "叹气",
            "Tag": "无奈",
            "Note": "叹口气也没关系，不必马上振作。",
            "Remark": "有些事情暂时改变不了，只能轻轻叹息",
            "FileName": "file:///android_res/drawable/mood_20260935"
          },
          {
            "Id": 20260936,
            "Name": "心碎",
            "Tag": "悲痛",
            "Note": "难过需要时间，你不用急着好起来。",
            "Remark": "因失去或受伤而感到深深的难过",
            "FileName": "file:///android_res/drawable/mood_20260936"
          },
          {
            "Id": 20260937,
            "Name": "调皮一下",
            "Tag": "快乐",
            "Note": "今天也想露出一点古灵精怪。",
            "Remark": "心情活泼，想开个小玩笑",
            "FileName": "file:///android_res/drawable/mood_20260937"
          },
          {
            "Id": 20260938,
            "Name": "缩成一团",
            "Tag": "沮丧",
            "Note": "想躲一会儿，就给自己一个安静角落。",
            "Remark": "情绪低落，想暂时独处寻找安全感",
            "FileName": "file:///android_res/drawable/mood_20260938"
          },
          {
            "Id": 20260939,
            "Name": "鼻子酸酸",
            "Tag": "沮丧",
            "Note": "那些说不出的难过，也可以写下来。",
            "Remark": "委屈或难过积在心里，忍不住想哭",
            "FileName": "file:///android_res/drawable/mood_20260939"
          },
          {
            "Id": 20260940,
            "Name": "崩溃大哭",
            "Tag": "悲痛",
            "Note": "撑不住的时候，先允许自己释放情绪。",
            "Remark": "积累的难过一下涌出，需要释放情绪",
            "FileName": "file:///android_res/drawable/mood_20260940"
          }
        ]
    """.trimIndent()

    /**
     * Builds a new ten-element array on every call, so a caller's changes never reach other
     * callers. The first nine values are ids from moodIds, returned in this order. The last value,
     * 9999, lies outside moodIds, so contains() would not match a mood by that id.
     */
    fun defaultTurntableIds(): LongArray = longArrayOf(
        20260906L,
        20260920L,
        20260916L,
        20260927L,
        20260938L,
        20260904L,
        20260903L,
        20260902L,
        20260912L,
        9999L
    )
}
