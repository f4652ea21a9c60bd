package com.miroto.newapi.cashback.gen.models

/**
 * Result of FlyGoService.aiAutoTranslate; no caller reads one, so it holds no fields yet.
 */
class AiTranslateResultDto
