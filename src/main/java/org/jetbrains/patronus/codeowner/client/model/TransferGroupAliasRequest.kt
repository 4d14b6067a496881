package org.jetbrains.patronus.codeowner.client.model

/** Тело запроса на перенос алиаса группы. */
public data class TransferGroupAliasRequest(val targetGroupId: GroupId)
