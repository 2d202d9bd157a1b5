/*
 * Turns a configuration JSON into settings in two steps. parse reads it into a StickerCatalog,
 * checking required fields through the private required helper. load keeps the "config" part, maps
 * bar actions and the edit-mode tutorial into the app's types, and returns a
 * ConfigurationSettings. Optional parts use org.json's opt getters, which give null for a missing
 * or wrongly typed value, so such a part is simply left unset. Stickers are parsed along the way,
 * but load drops them.
 */
package ru.pelraro.mailapp

import org.json.JSONArray
import org.json.JSONObject
import ru.pelraro.config.dto.BarConfigMapper
import ru.pelraro.config.dto.EditModeTutorialMapper
import ru.pelraro.mailapp.StickerCatalog.PackInfo
import ru.pelraro.mailbox.content.Configuration

/**
 * Reads a configuration JSON: {"config": {...}, "stickers": [...]}. The parts of "config" are
 * optional, but a part that is there must have all its fields, and so must each sticker pack;
 * a missing one throws [RequiredFieldException].
 */
class StickerPackLoader(mailContext: MailContext) {

    fun load(root: JSONObject): ConfigurationSettings {
        val info = parse(root).build().packInfo
        return ConfigurationSettings().apply {
            segments = info.segments
            outDatePeriod = info.outDatePeriod
            barActions = BarConfigMapper().mapBarActions(info.barActions)
            // Mapped only when the JSON had the part, so a missing part stays null and a later
            // merge keeps the earlier value.
            editModeTutorial = info.editModeTutorial?.let { EditModeTutorialMapper().mapEditModeTutorial(it) }
            quickActionsTutorial = info.quickActionsTutorial
            smartRepliesSettings = info.smartRepliesSettings
        }
    }

    fun parse(root: JSONObject): StickerCatalog.Builder {
        // The only field required at the top level; without "config" the whole parse throws.
        val config = root.required("config", JSONObject::getJSONObject)
        // Arguments follow PackInfo's order. Segments take every key with its value read as a
        // string, and out_date_period is read only when present.
        val info = PackInfo(
                config.optJSONObject("segments")?.let { segments -> segments.keys().asSequence().associateWith { segments.getString(it) } },
                if (config.has("out_date_period")) config.getLong("out_date_period") else null,
                config.optJSONObject("bar_actions")?.let { barActions(it.required("messages_in_thread", JSONObject::getJSONObject)) },
                config.optJSONObject("edit_mode_tutorial")?.let {
                    // Once edit_mode_tutorial is present, all five fields are required; one
                    // missing throws even if the others are fine.
                    PackInfo.EditModeTutorialSettings(it.required("enabled", JSONObject::getBoolean),
                            it.required("min_launches_before_first_showing", JSONObject::getInt),
                            it.required("min_launches_before_second_showing", JSONObject::getInt),
                            it.required("min_launches_without_user_interaction_before_first_showing", JSONObject::getInt),
                            it.required("min_launches_without_user_interaction_before_second_showing", JSONObject::getInt))
                },
                config.optJSONObject("quick_actions_tutorial")?.let {
                    // Matched against the enum's names exactly, case included; any other spelling
                    // gets the fallback below.
                    val designName = it.required("design_name", JSONObject::getString)
                    Configuration.QuickActionsTutorial(it.required("enabled", JSONObject::getBoolean),
                            it.required("start_counter", JSONObject::getInt),
                            // An unknown design falls back to the small swipe with background.
                            Configuration.QuickActionsTutorial.DesignName.values().firstOrNull { design -> design.name == designName }
                                    ?: Configuration.QuickActionsTutorial.DesignName.SMALL_SWIPE_WITH_BACKGROUND)
                },
                config.optJSONObject("smart_replies")?.let {
                    Configuration.NotificationSmartRepliesSettings(it.required("mark_read", JSONObject::getBoolean))
                })
        // A missing or non-array "stickers" gives no packs rather than an error.
        val packs = root.optJSONArray("stickers") ?: JSONArray()
        val stickers = (0 until packs.length()).map { index ->
            val pack = packs.getJSONObject(index)
            // Each pack needs its stickers array, name and thumbnailUrl, and each sticker object
            // needs its imageUrl; images keep their JSON order.
            val images = pack.required("stickers", JSONObject::getJSONArray)
            PackInfo.StickerItem(pack.required("name", JSONObject::getString),
                    pack.required("thumbnailUrl", JSONObject::getString),
                    (0 until images.length()).map { images.getJSONObject(it).required("imageUrl", JSONObject::getString) })
        }
        return StickerCatalog.Builder(info, stickers)
    }

    private fun barActions(messages: JSONObject) = PackInfo.BarActions(PackInfo.BarActions.MessagesInThread(
            ids(messages.optJSONArray("always_shown")), ids(messages.optJSONArray("if_room")), ids(messages.optJSONArray("always_hidden"))))

    /**
     * A null array maps to an empty list, so the non-null assertion runs only when there is an
     * array.
     */
    private fun ids(array: JSONArray?) = (0 until (array?.length() ?: 0)).map { array!!.getString(it) }

    /**
     * Only a field's absence raises RequiredFieldException; a present field of the wrong type
     * fails in the org.json getter with a JSONException instead.
     */
    private fun <T> JSONObject.required(name: String, read: JSONObject.(String) -> T): T =
            if (has(name)) read(name) else throw RequiredFieldException(name)
}
