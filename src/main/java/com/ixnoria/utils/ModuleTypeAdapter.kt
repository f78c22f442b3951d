/*
 * Turns one JSON object into the Module subclass that its module_id field selects. deserialize
 * reads the id, getModuleClass maps it to a class, and the Gson context then reads the same object
 * as that class, so the subclass's own fields are filled. JsonStore registers this adapter for
 * Module itself, so reading as the subclass does not come back here.
 */
package com.ixnoria.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.ixnoria.data.model.ModuleModel
import com.ixnoria.viewer.modules.AngleModule
import com.ixnoria.viewer.modules.AngleRectModule
import com.ixnoria.viewer.modules.Custom3DModule
import com.ixnoria.viewer.modules.FrontModule
import com.ixnoria.viewer.modules.HighRectModule
import com.ixnoria.viewer.modules.Module
import com.ixnoria.viewer.modules.RectModule
import com.ixnoria.viewer.modules.RodModule
import com.ixnoria.viewer.modules.RoundModule
import com.ixnoria.viewer.modules.ShelfDoubleRoundModule
import com.ixnoria.viewer.modules.ShelfModule
import com.ixnoria.viewer.modules.ShelfPrismModule
import com.ixnoria.viewer.modules.ShelfRoundModule
import java.lang.reflect.Type

/**
 * Reads a Module as the class that its moduleId names.
 */
class ModuleTypeAdapter : JsonDeserializer<Module> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Module {
        // A JSON value that is not an object makes asJsonObject throw. A module_id that is
        // missing, or is not a number, throws before any class is chosen.
        val moduleId = json.asJsonObject.get(ModuleModel.MODULE_ID).asInt
        return context.deserialize(json, getModuleClass(moduleId))
    }

    companion object {
        /**
         * Both round ids map to RoundModule. Any id not listed throws IllegalArgumentException,
         * and that stops the read of a whole Module array, not just of the one element.
         */
        fun getModuleClass(moduleId: Int): Class<out Module> = when (moduleId) {
            Module.RECT_MODULE_ID -> RectModule::class.java
            Module.HIGH_RECT_MODULE_ID -> HighRectModule::class.java
            Module.FRONT_MODULE_ID -> FrontModule::class.java
            Module.ROD_MODULE_ID -> RodModule::class.java
            Module.ANGLE_MODULE_ID -> AngleModule::class.java
            Module.ANGLE_RECT_MODULE_ID -> AngleRectModule::class.java
            Module.ROUND_MODULE_ID, Module.ROUND_MODULE_V2_ID -> RoundModule::class.java
            Module.SHELF_RECT_MODULE_ID -> ShelfModule::class.java
            Module.SHELF_ROUND_MODULE_ID -> ShelfRoundModule::class.java
            Module.SHELF_ROUND_DOUBLE_MODULE_ID -> ShelfDoubleRoundModule::class.java
            Module.SHELF_PRISM_MODULE_ID -> ShelfPrismModule::class.java
            Module.CUSTOM_MODULE_ID -> Custom3DModule::class.java
            else -> throw IllegalArgumentException("Unknown module id $moduleId")
        }
    }
}
