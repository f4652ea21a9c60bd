package com.miroto.newapi.cashback.gen.models

/**
 * Body of FlyGoService.aiAutoTranslate; no caller builds one, so it holds no fields yet.
 */
class AiTranslateRequestDto
