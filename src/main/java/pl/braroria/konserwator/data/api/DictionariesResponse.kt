/*
 * The three operator dictionaries as one JSON object, the type that DictionaryRepository
 * publishes.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.Serializable

@Serializable
data class DictionariesResponse(
    val statuses: List<StatusDto>,
    val priorities: List<PriorityDto>,
    val categories: List<CategoryDto>,
)
